/*
 * When run, passes a reload to the web view's listener, if one is set.
 */
package com.fenneLin.views;

final class WebListenerVRunnable implements Runnable {
	final CommonWebView webView;
	WebListenerVRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			this.webView.iWebViewListener.onReload();
		}
	}
}
