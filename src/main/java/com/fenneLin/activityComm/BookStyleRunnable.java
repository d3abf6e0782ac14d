package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.DisplayUtil;

import java.util.List;

final class BookStyleRunnable implements Runnable {
	final Ydx_BsBookDetail_v2 detail;
	final List list;
	BookStyleRunnable(Ydx_BsBookDetail_v2 d, List l) {detail=d;list=l;}
	
	@Override
	public final void run() {
		// Assumes the list and its first entry's subStyles are non-empty; otherwise this throws.
		detail.bookStoreStyle = ((BookMeta.MBookStoreStyle) list.get(0)).subStyles.get(0);
		// Type code "1000", compared ignoring case, requests the video ads. A null style or any
		// other code is presented directly.
		if (detail.bookStoreStyle != null && detail.bookStoreStyle.typeCode != null && detail.bookStoreStyle.typeCode.equalsIgnoreCase("1000")) {
			Ydx_BsBookDetail_v2.requestVideoAds(detail);
		} else {
			DisplayUtil.presentStyle(detail, detail.bookStoreStyle);
		}
	}

}
