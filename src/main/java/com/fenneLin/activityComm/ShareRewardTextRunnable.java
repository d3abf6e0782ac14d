/*
 * Shows the share tip using the first style's description and title, with built-in texts as
 * defaults.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.DisplayUtil;

import java.util.List;

final class ShareRewardTextRunnable implements Runnable {
    final List styles;
    final BookshelfFragment host;

    ShareRewardTextRunnable(BookshelfFragment shelf, List list) {
        this.host = shelf;
        this.styles = list;
    }

    @Override
    public final void run() {
        String descr = "分享后好友打开阅读即可获得对应金币奖励。";
        String title = "分享好友赚100金币";
        // Any exception, such as an empty list or a non-style element, keeps the remaining
        // defaults. If only the title read fails, descr is already replaced while title keeps its
        // default. Null fields are passed on as null.
        try {
            descr = ((BookMeta.MBookStoreStyle) this.styles.get(0)).description;
            title = ((BookMeta.MBookStoreStyle) this.styles.get(0)).title;
        } catch (Exception e) {
        }
        DisplayUtil.showShareTip(this.host.activity, descr, title);
    }
}
