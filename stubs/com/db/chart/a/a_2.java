// Stand-in for the chart library's show animation (com.db.chart is not reachable).
package com.db.chart.a;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class a_2 {
    private TimeInterpolator easing;

    public void a(TimeInterpolator easing) {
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
