package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.DisplayUtil;

import java.util.List;

final class BookStoreStyleRunnable implements Runnable {
    final List styles;
    final BookshelfFragment host;

    BookStoreStyleRunnable(BookshelfFragment shelf, List list) {
        this.host = shelf;
        this.styles = list;
    }

    @Override
    public final void run() {
        // Needs styles and the first entry's subStyles to be non-empty, or this throws.
        this.host.pendingStyle = ((BookMeta.MBookStoreStyle) this.styles.get(0)).subStyles.get(0);
        // Only a typeCode of "1000", in any letter case, goes through requestPushVideoAd. A null style or
        // null code opens directly.
        if (this.host.pendingStyle == null || this.host.pendingStyle.typeCode == null || !this.host.pendingStyle.typeCode.equalsIgnoreCase("1000")) {
            DisplayUtil.openStyle(this.host.activity, this.host.pendingStyle);
        } else {
            BookshelfFragment.requestPushVideoAd(this.host);
        }
    }
}
