/*
 * When run, notifies the web view's award listener, if one is set, that an award was hidden.
 */
package com.fenneLin.views;

final class AwardGRunnable implements Runnable {
	final CommonWebView webView;
	AwardGRunnable(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardHidden();
		}
	}
}
