/*
 * Runs later for a UrlLoader and shows its screen's progress layout, unless the activity has begun
 * finishing in the meantime.
 */
package com.fenneLin.activityComm;

final class DelayedTimerStarter implements Runnable {
    final UrlLoader owner;

    DelayedTimerStarter(UrlLoader inst) {
        owner = inst;
    }

    @Override
    public void run() {
        if (!owner.webView.isFinishing()) {
            GoldCoinTaskWebView.showProgressLayout(owner.webView);
        }
    }
}
