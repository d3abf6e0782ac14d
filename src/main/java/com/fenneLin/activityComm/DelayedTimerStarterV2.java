/*
 * Runs later for a UrlLoaderV2 and shows its screen's progress panel, unless the activity has
 * begun finishing in the meantime.
 */
package com.fenneLin.activityComm;

final class DelayedTimerStarterV2 implements Runnable {
    final UrlLoaderV2 owner;

    DelayedTimerStarterV2(UrlLoaderV2 inst) {
        owner = inst;
    }

    @Override
    public void run() {
        if (!owner.webView.isFinishing()) {
            owner.webView.showProgressPanel();
        }
    }
}
