package com.fenneLin.views;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;

/** Animations of the shelf views: items fade in after a mode change, and fade out on removal. */
public final class ShelfAnimator {
	private ShelfAnimator() {
	}

	public static void apply(ShelfListview view) {
		fadeIn(view);
	}

	public static void apply(ShelvesView view) {
		fadeIn(view);
	}

	private static void fadeIn(AbsListView view) {
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(300L);
		view.setLayoutAnimation(new LayoutAnimationController(anim, 0.1f));
		view.scheduleLayoutAnimation();
	}

	/** Fades the child at the adapter position out; the listener removes the item at its end. */
	static void animateRemove(AbsListView view, int position, Animation.AnimationListener listener) {
		View child = view.getChildAt(position - view.getFirstVisiblePosition());
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(250L);
		anim.setAnimationListener(listener);
		if (child == null) {
			listener.onAnimationStart(anim);
			listener.onAnimationEnd(anim);
		} else {
			child.startAnimation(anim);
		}
	}
}
