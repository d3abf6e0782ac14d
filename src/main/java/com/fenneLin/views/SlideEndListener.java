package com.fenneLin.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;

/**
 * End of a slide swap in which the bottom view came to the front: the top view, now out of
 * sight, is parked below and takes the next style.
 */
final class SlideEndListener extends AnimatorListenerAdapter {
	final BookShelfPushFragment push;
	final int styleCount;
	final MBookStoreStyle next;

	SlideEndListener(BookShelfPushFragment push, int styleCount, MBookStoreStyle next) {
		this.push = push;
		this.styleCount = styleCount;
		this.next = next;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		park(push.topSlideView, push.bottomSlideView, next);
	}

	static void park(View hidden, View front, MBookStoreStyle next) {
		if (hidden == null || front == null) {
			return;
		}
		hidden.setTranslationY(front.getHeight());
		if (next != null && hidden instanceof BookStoreStyleBaseFragment) {
			hidden.setTag(next.title);
			((BookStoreStyleBaseFragment) hidden).bindStyle(next, 0);
		}
	}
}
