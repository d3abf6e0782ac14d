/*
 * When data type 98 arrives with status 0 and non-null data, fills the detail screen's style with
 * the native ad and presents it. On any other status, it requests the video ads again while
 * retryCount is positive.
 */
package com.fenneLin.activityComm;

import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.NativeAdItem;

final class DetailDataListener implements DataArrivedListener {
	final Ydx_BsBookDetail_v2 detail;
	DetailDataListener(Ydx_BsBookDetail_v2 d) {detail=d;}

	@Override
	public final boolean OnNewDataArrived(int dataType, int statusCode,
			Object data, Object... args) {
		if (dataType == 98) {
			if (statusCode == 0) {
				if (data != null) {
					NativeAdItem ad = (NativeAdItem) data;
					// With no style, nothing is filled, but presentStyle still runs with the null
					// style.
					if (detail.bookStoreStyle != null) {
						detail.bookStoreStyle.imageUrl = ad.getImageUrl();
						detail.bookStoreStyle.aspectRatio = 0.56f;
						detail.bookStoreStyle.description = ad.description;
						detail.bookStoreStyle.title = ad.title;
						detail.bookStoreStyle.displayType = -99;
						detail.bookStoreStyle.nativeAd = ad;
					}
					DisplayUtil.presentStyle(detail, detail.bookStoreStyle);
				}
			} else {
				// On failure, the video ads are requested again only while retryCount is positive.
				if (detail.retryCount > 0) {
					Ydx_BsBookDetail_v2.requestVideoAds(detail);
				}
			}
		}
		// Returns true for every data type, including ones it ignores.
		return true;
	}

}
