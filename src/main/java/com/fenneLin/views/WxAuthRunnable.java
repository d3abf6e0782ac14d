/*
 * Starts an authorization through WxAuthManager with the stored app id, secret and scope.
 * WxAuthCallback receives this runnable so that a success can load the stored redirect URL in the
 * web view.
 */
package com.fenneLin.views;

import com.fenneLin.share.WxAuthManager;

final class WxAuthRunnable implements Runnable {
	final CommonWebView webView;
	final String appId;
	final String appSecret;
	final String scope;
	final String redirectUrl;
	WxAuthRunnable(CommonWebView webView, String appId, String appSecret, String scope, String redirectUrl) {
		this.webView = webView;
		this.appId = appId;
		this.appSecret = appSecret;
		this.scope = scope;
		this.redirectUrl = redirectUrl;
	}
	@Override
	public void run() {
		WxAuthManager.getInstance().authorize(this.webView.getContext(), this.appId, this.appSecret, this.scope, new WxAuthCallback(this));
	}
}
