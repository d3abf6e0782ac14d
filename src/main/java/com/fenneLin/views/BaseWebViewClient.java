package com.fenneLin.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenneLin.http.ServerApiUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web pages load in the view itself; other schemes (tel:, market:, app links) go to the system.
 * A CommonWebView's host may take a url over first, and hears when a page starts. Pages of the app's
 * own hosts (*.example) come from the app's server, like its other requests (ServerApiUtil).
 */
public class BaseWebViewClient extends WebViewClient {
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String host = request.getUrl().getHost();
		if (host == null || !host.endsWith(".example") || !"GET".equalsIgnoreCase(request.getMethod())) {
			return null;
		}
		try {
			String[] routed = ServerApiUtil.route(request.getUrl().toString());
			HttpURLConnection c = (HttpURLConnection) new URL(routed[0]).openConnection();
			c.setRequestProperty(ServerApiUtil.HOST_HEADER, routed[1]);
			int code = c.getResponseCode();
			String[] type = String.valueOf(c.getContentType()).split(";\\s*charset=");
			return new WebResourceResponse(type[0], type.length > 1 ? type[1] : "utf-8", code,
					c.getResponseMessage() == null ? "OK" : c.getResponseMessage(), null, code < 400 ? c.getInputStream() : c.getErrorStream());
		} catch (Exception e) {
			return null;
		}
	}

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
			intent.setSelector(null);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
