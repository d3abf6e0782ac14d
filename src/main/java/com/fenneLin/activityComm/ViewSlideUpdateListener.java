/*
 * Runs on each animator frame: it takes the animated value through DisplayUtil.dipToPx and narrows
 * the container's width from i_start by that amount.
 */
package com.fenneLin.activityComm;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.util.DisplayUtil;

/** Narrows the hint panel from i_start to i_end; at the end its text part hides. */
final class ViewSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ViewSlideTask task;

	ViewSlideUpdateListener(ViewSlideTask task) {
		this.task = task;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Example: with i_start 600 and dipToPx giving 200, the width is 400; at or below i_end it
		// is clamped and panel_alert is hidden.
		int width = task.i_start - DisplayUtil.dipToPx((float) ((Integer) valueAnimator.getAnimatedValue()).intValue());
		if (width <= task.i_end) {
			width = task.i_end;
			task.panel_alert.setVisibility(View.GONE);
		}
		ViewGroup.LayoutParams layoutParams = task.panel_contaner.getLayoutParams();
		layoutParams.width = width;
		task.panel_contaner.setLayoutParams(layoutParams);
	}
}
