package com.fenneLin.share;

import android.content.Context;
import android.os.Bundle;

import com.fenneLin.activityComm.CommonLogin;
import com.fenneLin.application.MyApplication;
import com.fenneLin.helper.WxAuthListener;

/**
 * WeChat sign-in for web pages. Stand-in for the WeChat SDK's authorization: no WeChat app is
 * asked; the local account of this device is authorized at once, giving the page a code and the
 * state back (data: {code, state}). Weibo authorization results arrive through the notify calls.
 */
public final class WxAuthManager {
	private static final WxAuthManager instance = new WxAuthManager();
	private WxAuthListener listener;

	public static WxAuthManager getInstance() {
		return instance;
	}

	public final void authorize(Context context, String appId, String appSecret, String scope, WxAuthListener authListener) {
		listener = authListener;
		Bundle values = new Bundle();
		values.putString("code", "local_" + MyApplication.deviceId);
		values.putString("state", scope);
		notifyComplete(values);
	}

	public final void notifyComplete(Bundle values) {
		WxAuthListener l = listener;
		listener = null;
		// The page finishes the sign-in with the code; the app's session follows it later.
		CommonLogin.loginPending = "true";
		if (l != null)
			l.onAuthSucceeded(new String[] {values.getString("code", values.getString("access_token")), values.getString("state", values.getString("uid"))}, 0);
	}

	public final void notifyFailed() {
		WxAuthListener l = listener;
		listener = null;
		if (l != null)
			l.onAuthFailed();
	}

	public final void notifyCancelled() {
		WxAuthListener l = listener;
		listener = null;
		if (l != null)
			l.onAuthCancelled();
	}
}
