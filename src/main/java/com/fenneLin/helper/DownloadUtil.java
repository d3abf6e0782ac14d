package com.fenneLin.helper;

import android.content.Context;
import android.webkit.CookieManager;

import com.fenneLin.config.Config;

/**
 * Download links the user started from web pages, and the web view's cookies that downloads
 * made outside the web view need.
 */
public final class DownloadUtil {
	/** Keeps the link in the list of downloaded links (newest first, at most 50). */
	public static void addUrl(String url) {
		StringBuilder list = new StringBuilder(url);
		String[] old = Config.GetString("download_urls", "").split("\n");
		for (int i = 0, n = 1; i < old.length && n < 50; i++) {
			if (old[i].length() > 0 && !old[i].equals(url)) {
				list.append('\n').append(old[i]);
				n++;
			}
		}
		Config.PutString("download_urls", list.toString());
	}

	/** Writes the web view's cookies to storage so other requests of the app see them. */
	public static void syncCookies(Context context) {
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		manager.flush();
	}
}
