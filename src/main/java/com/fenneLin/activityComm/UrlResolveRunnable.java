package com.fenneLin.activityComm;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * On a background thread, follows the URL's redirects and stores the final address in adUrl. Any
 * failure leaves adUrl unchanged.
 */
final class UrlResolveRunnable implements Runnable {
    final GoldCoinTaskWebView owner;

    UrlResolveRunnable(GoldCoinTaskWebView view) {
        owner=view;
    }

    @Override
    public final void run() {
        try {
            URL u=new URL(owner.url);
            HttpURLConnection con=(HttpURLConnection)u.openConnection();
            con.getResponseCode();
            con.setConnectTimeout(1000);
            owner.adUrl=con.getURL().toString();
            con.disconnect();
        } catch (Exception e) {
        }
    }
}
