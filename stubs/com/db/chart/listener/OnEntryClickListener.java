// Stand-in for the chart library's entry click listener (WilliamChart; Maven Central serves only its 2.2, laid out otherwise).
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {
    void onClick(int setIndex, int entryIndex, Rect rect);
}
