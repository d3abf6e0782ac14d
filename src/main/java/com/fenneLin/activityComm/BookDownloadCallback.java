/*
 * Reports a finished activity's result to HttpManager for the stored book id: a result of 0 counts
 * as success and any other value as failure.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.http.HttpManager;

final class BookDownloadCallback implements ActivityFinishListener {
	final YdxOnline_BookContentsManager manager;
	final String bookId;
	BookDownloadCallback(YdxOnline_BookContentsManager manager, String bookId) {
		this.manager = manager;
		this.bookId = bookId;
	}

	@Override
	public final void onResult(int result) {
		if (result == 0) {
			HttpManager.getInstance().notifyResult(true, bookId);
		} else {
			HttpManager.getInstance().notifyResult(false, bookId);
		}
	}
}
