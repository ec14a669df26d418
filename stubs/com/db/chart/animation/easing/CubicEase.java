// Stand-in for the chart library's cubic easing (WilliamChart; Maven Central serves only its 2.2, laid out otherwise): cubic ease-out.
package com.db.chart.animation.easing;

import android.animation.TimeInterpolator;

public class CubicEase implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }
}
