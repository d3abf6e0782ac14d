/*
 * When run, passes its stored text to the web view's award listener through onAwardReceived, and
 * skips the call when no listener is set.
 */
package com.fenneLin.views;

final class AwardStringCRunnable implements Runnable {
	final CommonWebView webView;
	final String text;
	AwardStringCRunnable(CommonWebView webView, String text) {
		this.webView = webView;
		this.text = text;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardReceived(this.text);
		}
	}
}
