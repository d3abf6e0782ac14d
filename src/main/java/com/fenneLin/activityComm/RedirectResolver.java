/*
 * Follows the task URL's redirects off the UI thread and stores the final address in pendingText,
 * which UrlLoaderV2 then loads. The connect timeout is 450 ms; any failure leaves pendingText
 * unchanged.
 */
package com.fenneLin.activityComm;

import java.net.HttpURLConnection;
import java.net.URL;

final class RedirectResolver implements Runnable {
    final GoldCoinTaskWebView_v2 webView;

    RedirectResolver(GoldCoinTaskWebView_v2 inst) {
        webView = inst;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(webView.url).openConnection();
            try {
                conn.setConnectTimeout(450);
                // getResponseCode sends the request; afterwards getURL reports the address reached
                // after any redirects the connection followed.
                conn.getResponseCode();
                webView.pendingText = conn.getURL().toString();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
        }
    }
}
