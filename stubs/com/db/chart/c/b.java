// Stand-in for the chart library's bar set (com.db.chart is not reachable).
package com.db.chart.c;

public class b {
    public final String[] labels;
    public float[] values;
    public int color;

    public b(String[] labels, float[] values) {
        this.labels = labels;
        this.values = values;
    }

    public void a(int color) {
        this.color = color;
    }
}
