/*
 * When run, asks the web view's listener, if one is set, to hide the title.
 */
package com.fenneLin.views;

final class WebListenerTRunnable implements Runnable {
	final CommonWebView webView;
	WebListenerTRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			this.webView.iWebViewListener.onHideTitle();
		}
	}
}
