/*
 * Requests an H5 ad for the stored id. NativeAdLoadCallback receives this runnable, whose web view
 * and callback name get the result.
 */
package com.fenneLin.views;

import com.fenneLin.adMgr.NativeAdUtil;

final class NativeAdLoadRunnable implements Runnable {
	final CommonWebView webView;
	final String adId;
	final String callbackName;
	NativeAdLoadRunnable(CommonWebView webView, String adId, String callbackName) {
		this.webView = webView;
		this.adId = adId;
		this.callbackName = callbackName;
	}
	@Override
	public void run() {
		NativeAdUtil.getInstance().requestH5Ad(this.adId, new NativeAdLoadCallback(this));
	}
}
