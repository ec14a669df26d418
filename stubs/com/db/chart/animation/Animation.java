// Stand-in for the chart library's show animation (WilliamChart; Maven Central serves only its 2.2, laid out otherwise).
package com.db.chart.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class Animation {
    private TimeInterpolator easing;

    public void setEasing(TimeInterpolator easing) {
        this.easing = easing;
    }

    /** Runs 0 to 1 over a second with the easing, reporting each step to the chart. */
    public void start(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.setInterpolator(easing);
        animator.addUpdateListener(listener);
        animator.start();
    }
}
