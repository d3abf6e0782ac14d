/*
 * Loads pendingText, the resolved address, when non-empty and records its normalized form as
 * signedUrl for the page callbacks; otherwise loads url. Unless the task is complete, the progress
 * panel appears one second later.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.DisplayUtil;

final class UrlLoaderV2 implements Runnable {
    final GoldCoinTaskWebView_v2 webView;

    UrlLoaderV2(GoldCoinTaskWebView_v2 inst) {
        webView = inst;
    }

    @Override
    public void run() {
        if (webView.pendingText != null && webView.pendingText.length() > 0) {
            webView.signedUrl = DisplayUtil.normalizeUrl(webView.pendingText);
            webView.webView.loadUrl(webView.pendingText);
        } else {
            webView.webView.loadUrl(webView.url);
        }
        if (!webView.taskComplete) {
            webView.webView.postDelayed(new DelayedTimerStarterV2(this), 1000);
        }
    }
}
