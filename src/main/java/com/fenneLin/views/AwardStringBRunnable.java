/*
 * When run, passes its stored text to the web view's award listener through onAwardMessage, and
 * does nothing if no listener is set.
 */
package com.fenneLin.views;

final class AwardStringBRunnable implements Runnable {
	final CommonWebView webView;
	final String text;
	AwardStringBRunnable(CommonWebView webView, String text) {
		this.webView = webView;
		this.text = text;
	}
	@Override
	public void run() {
		if (this.webView.onAwardListener != null) {
			this.webView.onAwardListener.onAwardMessage(this.text);
		}
	}
}
