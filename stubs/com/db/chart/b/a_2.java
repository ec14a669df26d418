// Stand-in for the chart library's entry click listener (com.db.chart is not reachable).
package com.db.chart.b;

import android.graphics.Rect;

public interface a_2 {
    void a(int setIndex, int entryIndex, Rect rect);
}
