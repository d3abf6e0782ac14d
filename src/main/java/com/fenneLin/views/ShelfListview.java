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

	/** A row swiped to the left goes to l.onPageScrolled, to the right to l.onPageSelected. */
	public void setActionListener(final PageScrollCallback l) {
		actionListener = l == null ? null : new BookShelfSelectListener() {
			@Override
			public void onItemSelected(int position) {
				l.onPageSelected(position);
			}

			@Override
			public void onSwipeHint(boolean fromLeft) {
			}

			@Override
			public void onItemAction(int position) {
				l.onPageScrolled(position);
			}
		};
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
