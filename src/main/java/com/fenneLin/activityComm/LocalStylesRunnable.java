package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;

import java.util.List;

/** Cached store styles for the shelf's header: the first style's first child is pushed. */
final class LocalStylesRunnable implements Runnable {
	final BookshelfFragment fragment;
	final List styles;

	LocalStylesRunnable(BookshelfFragment fragment, List styles) {
		this.fragment = fragment;
		this.styles = styles;
	}

	@Override
	public void run() {
		fragment.pushFragment.showPushStyle(((BookMeta.MBookStoreStyle) styles.get(0)).children.get(0));
	}
}
