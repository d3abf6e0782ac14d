package com.fenneLin.views;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's title as the screen's title and lets pages pick files (the result comes back
 * through CommonWebView.onActivityResult).
 */
public class BaseWebChromeClient extends WebChromeClient {
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (title != null && view.getContext() instanceof Activity) {
			((Activity) view.getContext()).setTitle(title);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		if (view instanceof CommonWebView) {
			return ((CommonWebView) view).chooseFile(callback, params.createIntent());
		}
		return false;
	}
}
