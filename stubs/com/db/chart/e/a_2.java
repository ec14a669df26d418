// Stand-in for the chart library's tooltip (com.db.chart is not reachable): a view over a bar showing its value.
package com.db.chart.e;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class a_2 extends FrameLayout {
    private final TextView value;
    private ObjectAnimator enter;
    private ObjectAnimator exit;

    public a_2(Context context, int layoutId, int valueId) {
        super(context);
        inflate(context, layoutId, this);
        value = (TextView) findViewById(valueId);
    }

    /** Vertical alignment; CENTER, the only one, is what a(Rect, float) does. */
    public void a(a_3 alignment) {
    }

    /** Horizontal alignment, as a(a_3). */
    public void b(a_3 alignment) {
    }

    public ObjectAnimator a(PropertyValuesHolder... values) {
        enter = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enter;
    }

    public ObjectAnimator b(PropertyValuesHolder... values) {
        exit = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return exit;
    }

    /** Centres the tooltip over the rect and shows the value. */
    public void a(Rect rect, float v) {
        value.setText(String.valueOf(Math.round(v)));
        measure(0, 0);
        setTranslationX(rect.centerX() - getMeasuredWidth() / 2f);
        setTranslationY(rect.centerY() - getMeasuredHeight() / 2f);
    }

    /** Adds it to the chart; animated, it goes from the exit animator's end state through the enter one. */
    public void show(ViewGroup chart, boolean animate) {
        chart.addView(this, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (animate && enter != null) {
            exit.start();
            exit.end();
            enter.start();
        }
    }

    public enum a_3 {
        CENTER
    }
}
