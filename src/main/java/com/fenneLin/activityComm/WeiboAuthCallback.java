/*
 * Handles the three outcomes of an authorization request made through the Weibo SDK package for
 * the share activity. Each outcome notifies WxAuthManager when shareType is 1 and ShareManager
 * otherwise, and then finishes the activity. The exception is a valid token with shareType 0,
 * which hands the token to the SDK and goes on to share from the intent URL.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.share.ShareManager;
import com.fenneLin.share.WxAuthManager;

final class WeiboAuthCallback implements com.sina.weibo.sdk.auth.c_2 {
	final WBShareActivity activity;
	WeiboAuthCallback(WBShareActivity a) {
		activity = a;
	}
	/**
	 * Cancellation path: shows a toast, notifies the manager that matches shareType, and closes
	 * the activity.
	 */
	@Override
	public void a() {
		Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
		if (1 == activity.shareType) {
			WxAuthManager.getInstance().notifyCancelled();
		} else {
			ShareManager.getInstance().notifyCancelled();
		}
		activity.finish();
	}
	/**
	 * Failure path: same manager choice as cancellation, with a failure toast.
	 */
	@Override
	public void a(com.sina.weibo.sdk.b.c_2 e) {
		Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
		if (1 == activity.shareType) {
			WxAuthManager authManager = WxAuthManager.getInstance();
			e.getMessage();
			authManager.notifyFailed();
		} else {
			ShareManager.getInstance().notifyFailed();
		}
		activity.finish();
	}
	@Override
	public void a(Bundle values) {
		// The token built from the returned values decides success. With a valid token and a
		// shareType other than 0 or 1, nothing is notified and the activity stays open.
		activity.accessToken = com.sina.weibo.sdk.auth.b_2.a(values);
		if (activity.accessToken.a()) {
			if (1 == activity.shareType) {
				WxAuthManager.getInstance().notifyComplete(values);
				activity.finish();
			} else if (activity.shareType == 0) {
				com.sina.weibo.sdk.auth.a.a_2.a(activity, activity.accessToken);
				activity.shareFromIntentUrl();
			}
		} else {
			// When the token is invalid, the matching manager is notified before the failure toast
			// is shown and the activity closes.
			if (1 != activity.shareType) {
				ShareManager.getInstance().notifyFailed();
			} else {
				WxAuthManager.getInstance().notifyFailed();
			}
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
