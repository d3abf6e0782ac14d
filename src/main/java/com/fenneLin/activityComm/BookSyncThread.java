package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.event.EventCenter;

/**
 * Sync of the shelf after its header was set up (taskCode 1: a banner was shown, 0: none):
 * while signed in to the cloud drive, the shelf reloads its books from the database.
 */
final class BookSyncThread extends Thread {
	final BookshelfFragment fragment;
	final int taskCode;

	BookSyncThread(BookshelfFragment fragment, int taskCode) {
		this.fragment = fragment;
		this.taskCode = taskCode;
	}

	@Override
	public void run() {
		if (fragment.activity != null && FileSynHelper.getInstance().isLogin(fragment.activity)) {
			EventCenter.post(EventCenter.SHELF);
		}
	}
}
