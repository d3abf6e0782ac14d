/*
 * Web view client for the order view. It tells the view's listener when a page starts and finishes
 * loading, after the base client has run. On finish it also passes the page's HTML to script.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.webkit.WebView;

final class OrderWebViewClient extends BaseWebViewClient {
	final CmccOrderWebView webView;
	OrderWebViewClient(CmccOrderWebView webView) {
		this.webView = webView;
	}
	@Override
    public void onPageFinished(final WebView view, String url) {
		super.onPageFinished(view, url);
        if (this.webView.iListener != null) {
			this.webView.iListener.onPageFinished();
		}
        // Hand the page's HTML to the local_obj JS interface
        view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
    }
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Adds nothing of its own; the base client alone decides whether to override loading.
		return super.shouldOverrideUrlLoading(view, url);
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (this.webView.iListener != null) {
			this.webView.iListener.onPageStarted();
		}
	}
}
