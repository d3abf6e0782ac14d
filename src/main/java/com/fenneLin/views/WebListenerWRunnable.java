/*
 * When run, passes a close request to the web view's listener, if one is set.
 */
package com.fenneLin.views;

final class WebListenerWRunnable implements Runnable {
	final CommonWebView webView;
	WebListenerWRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			this.webView.iWebViewListener.onCloseRequested();
		}
	}
}
