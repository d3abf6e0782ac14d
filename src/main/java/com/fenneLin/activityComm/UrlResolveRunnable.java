/*
 * Resolves owner.url to the address that finally answers. HttpURLConnection follows same-protocol
 * redirects by default when the response code is read, and getURL then gives that address, which
 * is stored in adUrl. Errors leave adUrl unchanged.
 */
package com.fenneLin.activityComm;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlResolveRunnable implements Runnable {
    final GoldCoinTaskWebView owner;

    UrlResolveRunnable(GoldCoinTaskWebView view) {
        owner=view;
    }

    @Override
    public final void run() {
        HttpURLConnection con=null;
        try {
            URL u=new URL(owner.url);
            con=(HttpURLConnection)u.openConnection();
            con.setConnectTimeout(1000);
            con.getResponseCode();
            owner.adUrl=con.getURL().toString();
        } catch (Exception e) {
        } finally {
            if (con!=null) {
                con.disconnect();
            }
        }
    }
}
