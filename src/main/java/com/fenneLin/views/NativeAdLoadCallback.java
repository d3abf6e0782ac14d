/*
 * Receives a loaded ad as a JSON string and passes it to the page. It does this by calling the
 * JavaScript function named in the originating NativeAdLoadRunnable.
 */
package com.fenneLin.views;

import com.fenneLin.adMgr.H5AdCallback;
import common.lang.util.text.StringUtil;

final class NativeAdLoadCallback implements H5AdCallback {
	final NativeAdLoadRunnable request;
	NativeAdLoadCallback(NativeAdLoadRunnable request) {
		this.request = request;
	}
	@Override
	public void onAdLoaded(String jsonString) {
		try {
			if (StringUtil.isJson(jsonString)) {
				// E.g. callback "onAd" with {"id":1} gives javascript:onAd({"id":1}); strings that
				// are not JSON are dropped.
				String vCallbackScript = "javascript:"+this.request.callbackName+"("+jsonString+")";
		    	this.request.webView.loadUrl(vCallbackScript);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
