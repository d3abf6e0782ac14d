/*
 * After a successful share, saves a read record for the current book; the failure and cancel
 * callbacks do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.data.BookSetStore;
import com.fenneLin.helper.BookSetListener;

final class ReaderCallbackListener implements BookSetListener {
	final TextReader reader;

	ReaderCallbackListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onShare() {
		// A nonzero bookStoreType records bookInfo's id and type; zero records lastPageTime with
		// type 0.
		if (reader.bookStoreType != 0) {
			BookSetStore.saveReadRecord(reader.bookInfo.bookId,
					reader.bookInfo.bookType);
		} else {
			BookSetStore.saveReadRecord(reader.lastPageTime, 0);
		}
	}

	@Override
	public final void onShareFailed() {

	}

	@Override
	public final void onShareCancelled() {

	}
}
