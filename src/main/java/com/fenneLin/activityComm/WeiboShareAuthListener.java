package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.share.ShareManager;

/** Sign-in asked for while sending to Weibo: keeps a new token; a cancel or failure ends the share. */
final class WeiboShareAuthListener implements com.sina.weibo.sdk.auth.c_2 {
	final WBShareActivity activity;

	WeiboShareAuthListener(WBShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		ShareManager.getInstance().notifyCancelled();
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c_2 error) {
		ShareManager.getInstance().notifyFailed();
	}

	@Override
	public void a(Bundle values) {
		com.sina.weibo.sdk.auth.b_2 token = com.sina.weibo.sdk.auth.b_2.a(values);
		if (token.a()) {
			activity.accessToken = token;
			com.sina.weibo.sdk.auth.a.a_2.a(activity.getApplicationContext(), token);
		}
	}
}
