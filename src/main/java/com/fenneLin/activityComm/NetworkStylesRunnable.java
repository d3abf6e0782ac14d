package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;

import java.util.List;

/** Store styles from the network for the shelf's header: all are kept, the first one slides in. */
final class NetworkStylesRunnable implements Runnable {
	final BookshelfFragment fragment;
	final List styles;

	NetworkStylesRunnable(BookshelfFragment fragment, List styles) {
		this.fragment = fragment;
		this.styles = styles;
	}

	@Override
	public void run() {
		if (styles.isEmpty()) {
			return;
		}
		for (Object s : styles) {
			MainSlidingActivity.addStyle((BookMeta.MBookStoreStyle) s, false);
		}
		fragment.pushFragment.showSlideStyle((BookMeta.MBookStoreStyle) styles.get(0), true);
	}
}
