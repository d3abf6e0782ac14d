/*
 * Collapses the tips of the screen reached through the given WidthAnimatorListener when run.
 */
package com.fenneLin.activityComm;

final class HideRunnable implements Runnable {
    final WidthAnimatorListener owner;

    HideRunnable(WidthAnimatorListener inst) {
        owner = inst;
    }

    @Override
    public void run() {
        GoldCoinTaskWebView.collapseTips(owner.webView);
    }
}
