// Stand-in for the chart library's StackBarChartView (WilliamChart; Maven Central serves only its 2.2, laid out otherwise): draws stacked bars.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.db.chart.animation.Animation;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One column per label, the sets stacked bottom to top in the order added, the labels below. */
public class StackBarChartView extends FrameLayout {
    private final List<BarSet> sets = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnEntryClickListener listener;
    private Tooltip tooltip;
    private float radius;
    private int axisMax;
    private float progress = 1;

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.listener = listener;
    }

    public void setRoundCorners(float radius) {
        this.radius = radius;
    }

    public void setTooltips(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void addData(BarSet set) {
        sets.add(set);
    }

    /** Axis range; its max scales the bars unless a column total is larger. */
    public void setAxisBorderValues(int min, int max, int step) {
        // Min and step are ignored in this stub, unlike WilliamChart, which uses them for the axis
        // range and the step of its labels.
        axisMax = max;
    }

    /** Replaces the values of a set; notifyDataUpdate redraws. */
    public void updateValues(int set, float[] values) {
        sets.get(set).values = values;
    }

    public void notifyDataUpdate() {
        invalidate();
    }

    /** Dismisses the tooltip. */
    public void dismissAllTooltips() {
        removeView(tooltip);
    }

    /** The bars of a set as drawn, one Rect per entry. */
    public List<Rect> getEntriesArea(int set) {
        return bars().get(set);
    }

    public void showTooltip(Tooltip tooltip, boolean animate) {
        tooltip.show(this, animate);
    }

    /** Shows the bars growing from the bottom. */
    public void show(Animation animation) {
        animation.start(animator -> {
            progress = (float) animator.getAnimatedValue();
            invalidate();
        });
    }

    private List<List<Rect>> bars() {
        int n = sets.get(0).labels.length;
        float top = Math.max(axisMax, 1);
        for (int i = 0; i < n; i++) {
            float total = 0;
            for (BarSet set : sets) {
                total += set.values[i];
            }
            top = Math.max(top, total);
        }
        float column = getWidth() / (float) n;
        float base = getHeight() - 2 * paint.getTextSize();
        float unit = base * progress / top;
        float[] y = new float[n];
        Arrays.fill(y, base);
        List<List<Rect>> bars = new ArrayList<>();
        for (BarSet set : sets) {
            List<Rect> rects = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                float h = set.values[i] * unit;
                rects.add(new Rect((int) (column * (i + .25f)), Math.round(y[i] - h),
                        (int) (column * (i + .75f)), Math.round(y[i])));
                y[i] -= h;
            }
            bars.add(rects);
        }
        return bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<List<Rect>> bars = bars();
        for (int s = 0; s < sets.size(); s++) {
            paint.setColor(sets.get(s).color);
            for (Rect r : bars.get(s)) {
                canvas.drawRoundRect(new RectF(r), radius, radius, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        String[] labels = sets.get(0).labels;
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], (i + .5f) * getWidth() / labels.length,
                    getHeight() - paint.getTextSize() / 2, paint);
        }
    }

    /** A tap reports the bar under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<List<Rect>> bars = bars();
            for (int s = 0; s < bars.size(); s++) {
                for (int i = 0; i < bars.get(s).size(); i++) {
                    Rect r = bars.get(s).get(i);
                    if (r.contains((int) event.getX(), (int) event.getY())) {
                        // With no listener set, a tap on a bar throws NullPointerException in this
                        // stub, unlike WilliamChart, which checks for a missing entry listener.
                        listener.onClick(s, i, r);
                    }
                }
            }
        }
        return true;
    }
}
