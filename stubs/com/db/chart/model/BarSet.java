// Stand-in for the chart library's bar set (WilliamChart; Maven Central serves only its 2.2, laid out otherwise).
package com.db.chart.model;

public class BarSet {
    public final String[] labels;
    public float[] values;
    public int color;

    public BarSet(String[] labels, float[] values) {
        this.labels = labels;
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
