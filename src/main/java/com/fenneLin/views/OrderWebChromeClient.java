/*
 * Forwards page load progress to the order view's listener, when one is set, after the base client
 * has handled it.
 */
package com.fenneLin.views;

import android.webkit.WebView;

final class OrderWebChromeClient extends BaseWebChromeClient {
	final CmccOrderWebView webView;
	OrderWebChromeClient(CmccOrderWebView webView) {
		this.webView = webView;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (this.webView.iListener != null) {
			this.webView.iListener.onProgress(newProgress);
		}
	}
}
