package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.event.DataArrivedListener;

import java.util.List;

/** Reply to the shelf's push ad request: shows the first style, or asks again while retries last. */
final class PushVideoAdCallback implements DataArrivedListener {
	final BookshelfFragment fragment;

	PushVideoAdCallback(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean OnNewDataArrived(int dataId, int subId, Object o, Object... p) {
		if (subId == 0 && o instanceof List && !((List) o).isEmpty()
				&& ((List) o).get(0) instanceof BookMeta.MBookStoreStyle) {
			fragment.pushFragment.showPushStyle((BookMeta.MBookStoreStyle) ((List) o).get(0));
		} else if (fragment.adRetryCount > 0) {
			BookshelfFragment.requestPushVideoAd(fragment);
		}
		return true;
	}
}
