/*
 * When run, notifies the web view's award listener, if one is set, that an award was closed.
 */
package com.fenneLin.views;

final class AwardKRunnable implements Runnable {
	final CommonWebView webView;
	AwardKRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardClosed();
		}
	}
}
