/*
 * Loads the task page: adUrl when non-empty, after storing its normalized form in processedUrl so
 * page callbacks can spot a return to it, else url. For an unfinished task with a positive coin
 * count, the progress layout appears one second later.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.DisplayUtil;

final class UrlLoader implements Runnable {
    final GoldCoinTaskWebView webView;

    UrlLoader(GoldCoinTaskWebView inst) {
        webView = inst;
    }

    @Override
    public void run() {
        if (webView.adUrl != null && webView.adUrl.length() > 0) {
            webView.processedUrl = DisplayUtil.normalizeUrl(webView.adUrl);
            webView.webView.loadUrl(webView.adUrl);
        } else {
            webView.webView.loadUrl(webView.url);
        }
        if (!webView.taskComplete && webView.taskCoin > 0) {
            webView.webView.postDelayed(new DelayedTimerStarter(this), 1000);
        }
    }
}
