/*
 * Reacts to data arriving for the task screen: when ownerId is 0 it hides the progress layout,
 * plays a coin animation for the text passed as the third argument, marks the task complete and
 * closes the screen three seconds later; otherwise it shows the error text if the progress ring is
 * full and still on screen.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.view.View;
import com.fenneLin.event.DataArrivedListener;

final class NewDataHandler implements DataArrivedListener {
    final GoldCoinTaskWebView webView;

    NewDataHandler(GoldCoinTaskWebView inst) {
        webView = inst;
    }

    @Override
    public boolean OnNewDataArrived(int dataType, int ownerId, Object viewId, Object... extraArgs) {
        try {
            if (ownerId == 0) {
                GoldCoinTaskWebView.hideProgressLayout(webView);
                if (viewId != null) {
                    // The personal center refresh flag and the coin animation are both set only
                    // when this text is non-empty.
                    String coinText = String.valueOf(viewId);
                    if (!TextUtils.isEmpty(coinText)) {
                        PersonalCenterFragment.needRefresh = true;
                        webView.showCoinAnimation(coinText);
                    }
                }
                GoldCoinTaskWebView.markTaskComplete(webView);
                webView.backButton.postDelayed(new AutoCloseRunnable(webView), 3000L);
            } else {
                // progressOffset 360 is the full ring that ProgressThread stops at when
                // animDuration is 360.
                if (webView.progressOffset >= 360 && webView.progressLayout != null && webView.progressLayout.getVisibility() == View.VISIBLE) {
                    webView.errorTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // Any exception above is swallowed, and the event is always reported as handled.
        return true;
    }
}
