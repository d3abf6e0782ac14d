package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ListView;

/** The shelf in list mode: items can be swiped sideways and fade out when removed. */
public class ShelfListview extends ListView {
	private BookShelfSelectListener actionListener;
	private LayerDragSlider slider;

	public ShelfListview(Context context) {
		super(context);
	}

	public ShelfListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActionListener(BookShelfSelectListener l) {
		actionListener = l;
	}

	public void setSlider(LayerDragSlider slider) {
		this.slider = slider;
	}

	/** Puts every row back in place (after a swipe or an animation). */
	public void resetLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationX(0);
			getChildAt(i).clearAnimation();
		}
	}

	public void requestRefresh() {
		invalidateViews();
		requestLayout();
	}

	public void animateRemove(int position, Animation.AnimationListener listener) {
		ShelfAnimator.animateRemove(this, position, listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (slider != null && slider.onTouch(this, ev, actionListener)) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (slider != null && slider.onTouch(this, ev, actionListener)) || super.onTouchEvent(ev);
	}
}
