/*
 * When run, asks the web view's listener, if one is set, to show the title.
 */
package com.fenneLin.views;

final class WebListenerURunnable implements Runnable {
	final CommonWebView webView;
	WebListenerURunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			this.webView.iWebViewListener.onShowTitle();
		}
	}
}
