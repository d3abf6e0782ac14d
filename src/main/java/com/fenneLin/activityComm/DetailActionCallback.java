package com.fenneLin.activityComm;

import com.fenneLin.data.BookSetStore;
import com.fenneLin.helper.BookSetListener;

final class DetailActionCallback implements BookSetListener {
	final Ydx_BsBookDetail_v2 detail;
	DetailActionCallback(Ydx_BsBookDetail_v2 d) {detail=d;}
	
	@Override
	public final void onPositive() {
		// Only the positive choice stores the book by name and author. Negative and neutral do
		// nothing.
		BookSetStore.save(detail.bookInfo.bookName, detail.bookInfo.author);
	}

	@Override
	public final void onNegative() {
	}

	@Override
	public final void onNeutral() {
	}

}
