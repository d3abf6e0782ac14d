/*
 * When run, notifies the web view's award listener, if one is set, that an award has started.
 */
package com.fenneLin.views;

final class AwardARunnable implements Runnable {
	final CommonWebView webView;
	AwardARunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardStart();
		}
	}
}
