package com.fenneLin.activityComm;

/** Redraws the shelf's header (push area) once it has been laid out again. */
final class PushRefreshRunnable implements Runnable {
	final BookshelfFragment fragment;

	PushRefreshRunnable(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.pushFragment != null) {
			fragment.pushFragment.refreshTheme();
		}
	}
}
