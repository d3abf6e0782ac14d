/*
 * Reports a Weibo share as cancelled, with a toast and a ShareManager notice, unless a response
 * has already been handled; it then sets the shared static flag so the cancellation is reported
 * only once.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.share.ShareManager;

final class WeiboShareCancelRunnable implements Runnable {
	final WBShareActivity activity;
	WeiboShareCancelRunnable(WBShareActivity a) {
		activity = a;
	}
	@Override
	public void run() {
		if (!WBShareActivity.responseHandled) {
			Toast.makeText(activity, "微博分享取消", Toast.LENGTH_SHORT).show();
			ShareManager.getInstance().notifyCancelled();
			WBShareActivity.responseHandled = true;
		}
	}
}
