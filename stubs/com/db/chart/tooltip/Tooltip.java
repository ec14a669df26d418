// Stand-in for the chart library's tooltip (WilliamChart; Maven Central serves only its 2.2, laid out otherwise): a view over a bar showing its value.
package com.db.chart.tooltip;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Tooltip extends FrameLayout {
    private final TextView value;
    private ObjectAnimator enter;
    private ObjectAnimator exit;

    public Tooltip(Context context, int layoutId, int valueId) {
        super(context);
        inflate(context, layoutId, this);
        value = findViewById(valueId);
    }

    /** CENTER, the only alignment, is what prepare does. */
    public void setVerticalAlignment(Alignment alignment) {
    }

    /** As setVerticalAlignment. */
    public void setHorizontalAlignment(Alignment alignment) {
    }

    public ObjectAnimator setEnterAnimation(PropertyValuesHolder... values) {
        enter = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enter;
    }

    public ObjectAnimator setExitAnimation(PropertyValuesHolder... values) {
        exit = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return exit;
    }

    /** Centres the tooltip over the rect and shows the value. */
    public void prepare(Rect rect, float v) {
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

    public enum Alignment {
        CENTER
    }
}
