package com.fenneLin.views;

/** Swaps the pushed views once the header has had time to open. */
final class DelayedSlideRunnable implements Runnable {
	final BookShelfPushFragment push;

	DelayedSlideRunnable(BookShelfPushFragment push) {
		this.push = push;
	}

	@Override
	public void run() {
		push.animateSlideSwap();
	}
}
