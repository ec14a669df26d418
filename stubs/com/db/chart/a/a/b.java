// Stand-in for one of the chart library's easings (com.db.chart is not reachable): cubic ease-out.
package com.db.chart.a.a;

import android.animation.TimeInterpolator;

public class b implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }
}
