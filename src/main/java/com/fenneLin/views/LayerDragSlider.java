/*
 * Turns a sideways drag on one list item into a swipe, and floats a snapshot of a view under the
 * finger. onTouch must see each gesture from ACTION_DOWN, which records the start point and the
 * item under it. Later moves may claim a swipe that shifts the item and reports hints. Lifting the
 * finger snaps the item back and fires the chosen call. startDrag, moveDrag and stopDrag share the
 * one floating view in the window's decor view.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shared by the shelf views: slides a touched item sideways (swipe hint, then an action on
 * release) and floats a snapshot of a dragged item over the window.
 */
public class LayerDragSlider {
	private final Activity activity;
	private final int slop;
	private float downX, downY;
	private int position = -1;
	private View child;
	private boolean swiping;
	private int hint;
	private ImageView floating;

	public LayerDragSlider(Activity activity) {
		this.activity = activity;
		slop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/** Returns true while the event belongs to a sideways swipe of one item. */
	public boolean onTouch(AbsListView list, MotionEvent ev, BookShelfSelectListener listener) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			position = list.pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// makes it an index among the list's child views. Position -1 (no item) leaves child
			// null, and moves are then ignored.
			child = position < 0 ? null : list.getChildAt(position - list.getFirstVisiblePosition());
			swiping = false;
			hint = 0;
			return false;
		case MotionEvent.ACTION_MOVE: {
			if (child == null || listener == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			// A swipe needs more than twice the slop sideways and more than twice as much sideways
			// as vertical movement; e.g. dx 40 and dy 25 do not start one.
			if (!swiping && Math.abs(dx) > slop * 2 && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				swiping = true;
				// Once claimed, the list and its parents can no longer take the gesture as a
				// scroll.
				list.requestDisallowInterceptTouchEvent(true);
			}
			if (swiping) {
				child.setTranslationX(dx);
				// The threshold is a quarter of the item's width, but at least twice the slop;
				// e.g. width 400 gives 100, so dx 120 is hint 1 and dx -120 is hint -1.
				int quarter = Math.max(child.getWidth() / 4, slop * 2);
				int h = dx > quarter ? 1 : (dx < -quarter ? -1 : 0);
				// A hint fires only on a change to a non-zero side, not on every move.
				if (h != 0 && h != hint) {
					listener.onSwipeHint(h > 0);
				}
				hint = h;
			}
			return swiping;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			child.setTranslationX(0);
			// A cancel resets the item but calls no listener.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
				if (hint > 0) {
					listener.onItemSelected(position);
				} else if (hint < 0) {
					listener.onItemAction(position);
				}
			}
			return true;
		default:
			return swiping;
		}
	}

	public void startDrag(View view, float rawX, float rawY) {
		stopDrag();
		// Bitmap.createBitmap rejects a zero size, so a view not yet laid out is not snapshotted.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		floating = new ImageView(activity);
		floating.setImageBitmap(bitmap);
		floating.setAlpha(0.8f);
		((ViewGroup) activity.getWindow().getDecorView())
				.addView(floating, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
		moveDrag(rawX, rawY);
	}

	public void moveDrag(float rawX, float rawY) {
		if (floating != null) {
			// Centres the snapshot on the screen point, using the size from its layout params
			// because it may not be measured yet.
			floating.setX(rawX - floating.getLayoutParams().width / 2f);
			floating.setY(rawY - floating.getLayoutParams().height / 2f);
		}
	}

	public void stopDrag() {
		if (floating != null) {
			((ViewGroup) floating.getParent()).removeView(floating);
			floating = null;
		}
	}
}
