package com.fenneLin.util;

import android.widget.Toast;

import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.share.ShareManager;

/** How a WeChat friends share ended; a completed one is reported to the server for its reward. */
final class ShareCompleteListener implements BookSetListener, DataArrivedListener {
	final ShareResultListener result;

	ShareCompleteListener(ShareResultListener result) {
		this.result = result;
	}

	@Override
	public void onShare() {
		Toast.makeText(result.clickListener.activity, "分享成功", Toast.LENGTH_SHORT).show();
		BookStoreManager.getInstance().reportShare(ShareManager.getInstance().getSharedUrl(), this);
	}

	@Override
	public void onShareFailed() {
		Toast.makeText(result.clickListener.activity, "分享失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShareCancelled() {
		Toast.makeText(result.clickListener.activity, "分享取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean OnNewDataArrived(int type, int status, Object data, Object... params) {
		return true;
	}
}
