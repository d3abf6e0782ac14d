/*
 * When the dialog finishes with choice 0, sends a default book-store request for the detail
 * screen; any other choice does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookRequestType;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.dialog.ActivityFinishListener;

final class DetailDialogListener implements ActivityFinishListener {
	final Ydx_BsBookDetail_v2 detail;
	DetailDialogListener(Ydx_BsBookDetail_v2 d) {detail=d;}

	@Override
	public final void onFinish(int which) {
		if (which == 0) {
			BookStoreManager.getInstance().sendRequest(BookRequestType.DEFAULT, detail);
		}
	}
	
}
