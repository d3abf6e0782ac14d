/*
 * Handles the outcome of an authorization started by WxAuthRunnable. Failure and cancel show a
 * toast; success loads the redirect URL with the returned state and code.
 */
package com.fenneLin.views;

import android.widget.Toast;

import com.fenneLin.helper.WxAuthListener;
import com.fenneLin.util.AppLogger;

final class WxAuthCallback implements WxAuthListener {
	final WxAuthRunnable request;
	WxAuthCallback(WxAuthRunnable request) {
		this.request = request;
	}
	@Override
	public void onAuthFailed() {
		Toast.makeText(this.request.webView.getContext(), "授权失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onAuthSucceeded(Object data, int wxStatus) {
		String[] result = (String[])data;
		StringBuilder vUrl = new StringBuilder(this.request.redirectUrl);
		// E.g. "/cb" becomes "/cb?state=S&code=C", while "/cb?x=1" becomes
		// "/cb?x=1&state=S&code=C".
		vUrl.append(this.request.redirectUrl.indexOf('?') < 0 ? "?state=" : "&state=");
		vUrl.append(result[1]);
		vUrl.append("&code=");
		vUrl.append(result[0]);
		AppLogger.log("WX vUrl "+this.request.redirectUrl);
		this.request.webView.loadUrl(vUrl.toString());
	}
	@Override
	public void onAuthCancelled() {
		Toast.makeText(this.request.webView.getContext(), "授权取消", Toast.LENGTH_SHORT).show();
	}
}
