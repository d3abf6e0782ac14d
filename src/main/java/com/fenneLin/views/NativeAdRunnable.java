/*
 * Preloads the ad with the stored id; any exception is printed and swallowed, so the caller never
 * sees it.
 */
package com.fenneLin.views;

import com.fenneLin.adMgr.NativeAdUtil;

final class NativeAdRunnable implements Runnable {
	final CommonWebView webView;
	final String adId;
	NativeAdRunnable(CommonWebView webView, String adId) {
		this.webView = webView;
		this.adId = adId;
	}
	@Override
	public void run() {
		try {
			NativeAdUtil.getInstance().preloadAd(this.adId);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
