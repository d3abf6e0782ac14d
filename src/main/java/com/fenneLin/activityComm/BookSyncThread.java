package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;

/**
 * Background sync of the shelf with the cloud drive when signed in: books in the cloud that the
 * shelf lacks are brought back. taskCode 1 runs after a header banner was shown.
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
		if (fragment.activity == null || !FileSynHelper.getInstance().isLogin(fragment.activity)) {
			return;
		}
		int restored = FileSynHelper.getInstance().syncShelf();
		if (restored > 0 && !fragment.activity.isFinishing()) {
			fragment.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.refreshAdapters();
				}
			});
		}
	}
}
