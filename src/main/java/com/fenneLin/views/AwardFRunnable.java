/*
 * When run, notifies the web view's award listener, if one is set, that an award was shown.
 */
package com.fenneLin.views;

final class AwardFRunnable implements Runnable {
	final CommonWebView webView;
	AwardFRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardShown();
		}
	}
}
