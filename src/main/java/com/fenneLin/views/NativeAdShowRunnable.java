/*
 * Shows the ad with the stored id inside the web view at the stored position and size. Any
 * exception thrown while doing so is printed and swallowed.
 */
package com.fenneLin.views;

import com.fenneLin.adMgr.NativeAdUtil;

final class NativeAdShowRunnable implements Runnable {
	final CommonWebView webView;
	final String adId;
	final int x;
	final int y;
	final int width;
	final int height;
	NativeAdShowRunnable(CommonWebView webView, String adId, int x, int y, int width, int height) {
		this.webView = webView;
		this.adId = adId;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	@Override
	public void run() {
		try {
			NativeAdUtil.getInstance().showWebViewAd(this.webView, this.adId, this.x, this.y, this.width, this.height);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
