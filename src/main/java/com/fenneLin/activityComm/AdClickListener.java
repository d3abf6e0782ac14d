/*
 * Click handler that acts on the main activity's current style. It opens what the style points to,
 * then requests coin-tip text for that style. The dialog is closed even when no style is set.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.GameWebView;

final class  AdClickListener implements View.OnClickListener{
    final MainSlidingActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    AdClickListener(MainSlidingActivity activity, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if(activity.currentStyle!=null){
            // -99 is the marker AdDataListener sets after copying a native ad item into the style,
            // so the tap goes through contentHolder instead of the style's own link.
            if(activity.currentStyle.adType == -99){
                if(activity.contentHolder!=null){
                    GameWebView.HandleAdClick(activity, activity.contentHolder.getAdUrl(), activity.contentHolder.getAdParam(), 0, 0, 0, 0, false, null);
                }
            }else{
                BookStoreStyleBaseFragment.openStyle(activity, activity.currentStyle, Integer.MAX_VALUE);
            }
            // Runs for both branches. AdCoinTipsListener receives the reply.
            com.fenneLin.bookstore.BookStoreManager.getInstance().fetchAdData(new AdCoinTipsListener(this), activity.currentStyle.linkUrl, activity.currentStyle.trackId);
        }
        dialog.dismiss();
    }
}
