/*
 * Closes the owning task screen when run, skipping finish() if the activity is already finishing.
 */
package com.fenneLin.activityComm;

final class AutoCloseRunnable implements Runnable {
    final GoldCoinTaskWebView webView;

    AutoCloseRunnable(GoldCoinTaskWebView inst) {
        webView = inst;
    }

    @Override
    public void run() {
        if (!webView.isFinishing()) {
            webView.finish();
        }
    }
}
