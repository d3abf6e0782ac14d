/*
 * When run, passes a back request to the web view's listener, if one is set.
 */
package com.fenneLin.views;

final class WebListenerXRunnable implements Runnable {
	final CommonWebView webView;
	WebListenerXRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			this.webView.iWebViewListener.onBackRequested();
		}
	}
}
