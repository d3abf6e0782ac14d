package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.event.EventCenter;
import com.fenneLin.file.BookFileUtil;

import java.io.File;

/**
 * Sync of the shelf after its header was set up (taskCode 1: a banner was shown, 0: none):
 * while signed in to the cloud drive, the cloud's books the shelf lacks come back into the import
 * folder and onto the shelf, and the shelf reloads when any did.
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
		if (fragment.activity != null && FileSynHelper.getInstance().isLogin(fragment.activity)
				&& FileSynHelper.getInstance().restoreBooks(new File(BookFileUtil.getImportDir()), Integer.MAX_VALUE) > 0) {
			EventCenter.post(EventCenter.SHELF);
		}
	}
}
