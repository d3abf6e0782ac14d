package com.fenneLin.activityComm;

import com.fenneLin.data.BookSetStore;
import com.fenneLin.helper.BookSetListener;

final class DetailActionCallback implements BookSetListener {
	final Ydx_BsBookDetail_v2 detail;
	DetailActionCallback(Ydx_BsBookDetail_v2 d) {detail=d;}
	
	@Override
	public final void onShare() {
		// Only a done share stores the book by name and author. A failed or cancelled one does
		// nothing.
		BookSetStore.save(detail.bookInfo.bookName, detail.bookInfo.author);
	}

	@Override
	public final void onShareFailed() {
	}

	@Override
	public final void onShareCancelled() {
	}

}
