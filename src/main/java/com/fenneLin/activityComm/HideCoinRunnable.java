package com.fenneLin.activityComm;

/** Fades the coin won back out, three seconds after it was shown. */
final class HideCoinRunnable implements Runnable {
	final GoldCoinTaskWebView webView;

	HideCoinRunnable(GoldCoinTaskWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		if (!webView.isFinishing()) {
			GoldCoinTaskWebView.hideCoinAnimation(webView);
		}
	}
}
