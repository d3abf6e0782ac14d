/*
 * Checks a URL against the success key for the view's mode: the Vt9 key when iIsVt9 is set, and
 * the other key otherwise. On a substring match it reports payment success to the listener.
 */
package com.fenneLin.views;

import com.fenneLin.config.OnlineParams;

final class Vt9SuccessCheckRunnable implements Runnable {
	final CmccOrderWebView webView;
	final String url;
	Vt9SuccessCheckRunnable(CmccOrderWebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}
	@Override
	public void run() {
		if (this.webView.iIsVt9) {
			if (this.url.contains(OnlineParams.iCmccParams.iVt9SuccessKey)) {
				if (this.webView.iListener != null) {
					this.webView.iListener.onPaySuccess();
				}
			}
		} else {
			if (this.url.contains(OnlineParams.iCmccParams.iNoVt9SuccessKey)) {
				if (this.webView.iListener != null) {
					this.webView.iListener.onPaySuccess();
				}
			}
		}
	}
}
