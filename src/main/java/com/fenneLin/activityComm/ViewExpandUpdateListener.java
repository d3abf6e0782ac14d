/*
 * On each animator tick, sets the container's width to the task's start width plus the animated
 * value converted from dp to pixels, then applies the layout params again.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.fenneLin.util.DisplayUtil;

final class ViewExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ViewExpandTask task;

    ViewExpandUpdateListener(ViewExpandTask viewExpandTask) {
        this.task = viewExpandTask;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // widen the panel from its start width, capped at the target width
        int width = this.task.s + DisplayUtil.dipToPx((float) ((Integer) valueAnimator.getAnimatedValue()).intValue());
        // For example, with a start of 100, a target of 500, and dipToPx giving 560 for the final
        // value 280, the sum of 660 is clamped to 500.
        if (width >= this.task.s_target) {
            width = this.task.s_target;
        }
        ViewGroup.LayoutParams layoutParams = this.task.panel_contaner.getLayoutParams();
        layoutParams.width = width;
        this.task.panel_contaner.setLayoutParams(layoutParams);
    }
}
