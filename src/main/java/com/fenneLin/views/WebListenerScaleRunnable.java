/*
 * Reports a content height to the web view's listener after scaling it by the view's current
 * scale.
 */
package com.fenneLin.views;

final class WebListenerScaleRunnable implements Runnable {
	final CommonWebView webView;
	final int value;
	WebListenerScaleRunnable(CommonWebView webView, int value) {
		this.webView = webView;
		this.value = value;
	}
	@Override
	public void run() {
		if (this.webView.iWebViewListener != null)
		{
			// E.g. 333 at scale 1.5 gives 499.5, which the cast truncates to 499.
			this.webView.iWebViewListener.onContentHeightChanged((int)(this.value * this.webView.getScale()));
		}
	}
}
