/*
 * Answers a share's outcome callbacks with a toast each; on success it also passes the URL
 * ShareManager last shared to BookStoreManager.reportShare, naming itself as the listener for the
 * reply, whose callback returns true for any data.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.widget.Toast;

import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.share.ShareManager;

/** How a WeChat share (friends or Moments) ended; a completed one is reported to the server for its reward. */
class ShareCompleteListener implements BookSetListener, DataArrivedListener {
	final Activity activity;

	/**
	 * Takes the activity from the result listener's click listener, the same route the Moments
	 * subclass uses.
	 */
	ShareCompleteListener(ShareResultListener result) {
		this(result.clickListener.activity);
	}

	ShareCompleteListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onShare() {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		BookStoreManager.getInstance().reportShare(ShareManager.getInstance().getSharedUrl(), this);
	}

	@Override
	public void onShareFailed() {
		Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShareCancelled() {
		Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean OnNewDataArrived(int type, int status, Object data, Object... params) {
		return true;
	}
}
