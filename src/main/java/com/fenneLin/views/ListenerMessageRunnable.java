/*
 * When run, forwards the stored message to the web view's listener through onMessage, unless no
 * listener is set.
 */
package com.fenneLin.views;

final class ListenerMessageRunnable implements Runnable {
	final CommonWebView webView;
	final String message;
	ListenerMessageRunnable(CommonWebView webView, String message) {
		this.webView = webView;
		this.message = message;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			this.webView.iWebViewListener.onMessage(this.message);
		}
	}
}
