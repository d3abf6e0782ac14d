/*
 * When run, notifies the web view's award listener, if one is set, that an award was opened.
 */
package com.fenneLin.views;

final class AwardJRunnable implements Runnable {
	final CommonWebView webView;
	AwardJRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardOpened();
		}
	}
}
