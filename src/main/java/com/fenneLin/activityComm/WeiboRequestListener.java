package com.fenneLin.activityComm;

import com.fenneLin.util.AppLogger;

/** Answers of Weibo open-API requests made for the share screen; they are logged. */
final class WeiboRequestListener implements com.sina.weibo.sdk.net.h {
	final WBShareActivity activity;

	WeiboRequestListener(WBShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String response) {
		AppLogger.log("Weibo response " + response);
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c_2 error) {
		AppLogger.log("Weibo request failed " + error.getMessage());
	}
}
