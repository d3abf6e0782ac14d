/*
 * On confirm (action 0), sends the CONFIRM action to the store manager for this reader; on any
 * other action, sends CANCEL to the online reader only if the flag given at construction asks for
 * it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.bookstore.StoreCodes;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.layout.OnlineBookReader;

final class ReaderPurchaseCallback implements ActivityFinishListener {
	final TextReader reader;
	final boolean useStore;
	final boolean notifyOnFailure;

	ReaderPurchaseCallback(TextReader reader, boolean notify) {
		this.reader = reader;
		this.useStore =  true;
		this.notifyOnFailure = notify;
	}

	@Override
	public final void onButtonClick(int action) {
		if (action == 0) {
			if (useStore) {
				BookStoreManager2.getInstance().requestAction(StoreCodes.CONFIRM, reader);
			} else {
				OnlineBookReader.getInstance().reset();
				reader.slideIntoOnlineReader(false);
			}
		} else {
			// Without notification, a cancel leaves the online reader untold.
			if (notifyOnFailure)
				OnlineBookReader.getInstance().notifyResult(StoreCodes.CANCEL);
		}
	}
}
