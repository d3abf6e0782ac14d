package com.fenneLin.common;

import android.webkit.CookieManager;

/** The web pages' session: its cookies end with the app. */
public final class SessionCache {
    public static void clear() {
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
