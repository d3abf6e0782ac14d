/*
 * Opens the store style behind a tapped banner. The click position indexes bannerItems, and a
 * non-null entry goes to openStyle with Integer.MAX_VALUE as the last argument.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.youth.banner.listener.OnBannerListener;

final class ShuBarBannerClickListener implements OnBannerListener {
    final Activity_ShuBar_Share activity;

    ShuBarBannerClickListener(Activity_ShuBar_Share share) {
        this.activity = share;
    }

    @Override
    public final void OnBannerClick(int position) {
        // A null list or a null entry makes the click do nothing.
        if (this.activity.bannerItems != null) {
            BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle)this.activity.bannerItems.get(position);
            if (style != null) {
                BookStoreStyleBaseFragment.openStyle(this.activity, style, Integer.MAX_VALUE);
            }

        }
    }
}
