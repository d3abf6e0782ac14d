package com.fenneLin.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;

/** End of a slide swap in which the top view came back: the bottom view takes the next style. */
final class ForumStateHolder extends AnimatorListenerAdapter {
	final BookShelfPushFragment push;
	final int styleCount;
	final MBookStoreStyle next;

	ForumStateHolder(BookShelfPushFragment push, int styleCount, MBookStoreStyle next) {
		this.push = push;
		this.styleCount = styleCount;
		this.next = next;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		SlideEndListener.park(push.bottomSlideView, push.topSlideView, next);
	}
}
