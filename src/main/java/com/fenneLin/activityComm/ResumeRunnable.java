package com.fenneLin.activityComm;

/** Back on the shelf: books read or added meanwhile are shown, the current one in view. */
final class ResumeRunnable implements Runnable {
	final BookshelfFragment fragment;

	ResumeRunnable(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.activity != null && !fragment.activity.isFinishing() && !fragment.editMode) {
			fragment.refreshAdapters();
			fragment.scrollToCurrent();
		}
	}
}
