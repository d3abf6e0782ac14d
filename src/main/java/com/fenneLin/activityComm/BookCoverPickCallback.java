/*
 * Handles data callbacks of type 98. On success it copies the arrived NativeAdItem into the host's
 * pendingStyle and opens that style: image URL, description and title, a fixed 0.56 aspect ratio,
 * itemType -99 and the ad itself. On failure it calls requestPushVideoAd again while
 * host.adRetryCount is above zero.
 */
package com.fenneLin.activityComm;

import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.NativeAdItem;

final class BookCoverPickCallback implements DataArrivedListener {
    final BookshelfFragment host;

    BookCoverPickCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final boolean OnNewDataArrived(int dataType, int succeedOrFail, Object arg2, Object... args) {
        // Other data types are ignored, and every call returns true.
        if (dataType == 98) {
            if (succeedOrFail == 0) {
                if (arg2 != null) {
                    NativeAdItem cAd = (NativeAdItem) arg2;
                    if (this.host.pendingStyle != null) {
                        this.host.pendingStyle.imageUrl = cAd.getImageUrl();
                        this.host.pendingStyle.aspectRatio = 0.56f;
                        this.host.pendingStyle.description = cAd.description;
                        this.host.pendingStyle.title = cAd.title;
                        this.host.pendingStyle.itemType = -99;
                        this.host.pendingStyle.nativeAd = cAd;
                    }
                    // openStyle is still called when pendingStyle is null; only the field copies
                    // are skipped.
                    DisplayUtil.openStyle(this.host.activity, this.host.pendingStyle);
                }
            } else if (this.host.adRetryCount > 0) {
                BookshelfFragment.requestPushVideoAd(this.host);
            }
        }
        return true;
    }
}
