package com.fenneLin.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pages load in the view itself; other schemes (tel:, market:, app links) go to the system.
 * A CommonWebView's host may take a url over first, and hears when a page starts.
 */
public class BaseWebViewClient extends WebViewClient {
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (view instanceof CommonWebView) {
			((CommonWebView) view).onPageStarted(url);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		if (view instanceof CommonWebView) {
			CommonWebView webView = (CommonWebView) view;
			if (webView.iWebViewListener != null && webView.iWebViewListener.shouldOverrideUrl(url)) {
				return true;
			}
		}
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")
				|| url.startsWith("about:") || url.startsWith("javascript:")) {
			return false;
		}
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
