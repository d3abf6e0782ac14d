package com.fenneLin.share;

import android.content.Context;
import android.os.Bundle;

import com.fenneLin.activityComm.CommonLogin;
import com.fenneLin.activityComm.PersonalCenterFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.User;
import com.fenneLin.helper.WxAuthListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;

/**
 * Sign-in. Stand-in for the WeChat SDK's authorization: no WeChat app is asked; the local account
 * of this device is authorized at once, giving a web page a code and the state back (data: {code,
 * state}), and the app's own sign-in signs that account in. Weibo authorization results arrive
 * through the notify calls.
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

	/**
	 * The sign-in stand-in: signs this device's local account (user 1 of the server's data) in;
	 * its nickname and avatar then come from the server.
	 */
	public final void signInLocal() {
		User user = new User();
		user.setUserId(1);
		user.setUserName("local");
		user.setSessionKey("local-" + MyApplication.deviceId);
		user.setProvider("local");
		InforSyn.getInstance().setUser(user);
		InforSynHelper.getInstance().updateUserAvatar();
		PersonalCenterFragment center = PersonalCenterFragment.getInstance();
		if (center != null && center.isViewReady())
			center.onLoginSuccess(true);
	}

	public final void signOutLocal() {
		InforSyn.getInstance().setUser(null);
		PersonalCenterFragment center = PersonalCenterFragment.getInstance();
		if (center != null && center.isViewReady())
			center.onLogout();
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
