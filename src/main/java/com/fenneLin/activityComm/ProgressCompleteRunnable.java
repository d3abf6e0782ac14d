/*
 * Runs on the UI thread once ProgressThread hits its cap and requests the reward only if
 * progressOffset reached 360 and the progress layout is still visible, so a lower cap stops the
 * timer with no request.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ProgressCompleteRunnable implements Runnable {
    final ProgressThread owner;

    ProgressCompleteRunnable(ProgressThread inst) {
        owner = inst;
    }

    @Override
    public void run() {
        if (owner.webView.progressOffset >= 360 && owner.webView.progressLayout != null && owner.webView.progressLayout.getVisibility() == View.VISIBLE) {
            GoldCoinTaskWebView.requestReward(owner.webView);
        }
    }
}
