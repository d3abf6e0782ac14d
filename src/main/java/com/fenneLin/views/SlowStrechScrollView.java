package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view whose content, pulled past its top or bottom, follows the finger at half speed
 * and springs back when let go.
 */
public class SlowStrechScrollView extends ScrollView {
	private float lastY = -1;
	private float pull = 0;

	public SlowStrechScrollView(Context context) {
		super(context);
	}

	public SlowStrechScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the content pulled by distance pixels (positive: down from the top). */
	protected void onPull(float distance) {
		View child = getChildAt(0);
		if (child != null)
			child.setTranslationY(distance);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (lastY >= 0) {
				float dy = y - lastY;
				boolean atTop = !canScrollVertically(-1);
				boolean atBottom = !canScrollVertically(1);
				if ((pull > 0 || (pull == 0 && atTop && dy > 0)) || (pull < 0 || (pull == 0 && atBottom && dy < 0))) {
					float next = pull + dy / 2;
					// Pulling back past the rest position ends the stretch.
					pull = (pull > 0 && next < 0) || (pull < 0 && next > 0) ? 0 : next;
					onPull(pull);
					lastY = y;
					return true;
				}
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pull != 0) {
				ValueAnimator back = ValueAnimator.ofFloat(pull, 0);
				back.setDuration(250);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						onPull((Float) animation.getAnimatedValue());
					}
				});
				back.start();
				pull = 0;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
