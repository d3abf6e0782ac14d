/*
 * When run, notifies the web view's award listener, if one is set, that an award has finished.
 */
package com.fenneLin.views;

final class AwardLRunnable implements Runnable {
	final CommonWebView webView;
	AwardLRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardFinished();
		}
	}
}
