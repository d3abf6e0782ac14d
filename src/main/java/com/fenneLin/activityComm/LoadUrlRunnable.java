/*
 * Loads a stored URL into a stored web view when run; the web view client posts it to reload a
 * page once.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
	final RewardWebViewClient client;
	final WebView view;
	final String url;
	LoadUrlRunnable(RewardWebViewClient c, WebView v, String u) {
		client = c;view = v;url = u;
	}
	@Override
	public void run() {
		view.loadUrl(url);
	}
}
