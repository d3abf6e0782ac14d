package com.fenneLin.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.fenneLin.activityComm.WBShareActivity;
import com.fenneLin.bookbar.BookBarPublisher;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.util.ActivityResultHandler;
import com.fenneLin.util.WeChatHelper;
import com.lekan.reader.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Shares a page to a channel (0 Weibo, 1 WeChat friends, 2 Moments, 3 QQ, 4 Qzone) or publishes
 * into a book bar, and tells the caller's listener how the share ended.
 */
public final class ShareManager implements IWXAPIEventHandler {
	private static ShareManager instance;
	private BookSetListener listener;
	private String sharedUrl;

	private ShareManager() {
	}

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	public void share(Activity activity, int channel, String title, String text, String url, String imageUrl,
			Bitmap thumb, BookSetListener l) {
		listener = l;
		sharedUrl = url;
		switch (channel) {
		case 0: {
			Intent intent = new Intent(activity, WBShareActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("iswebpage", true);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("desc", text);
			if (imageUrl != null) {
				intent.putExtra("imageUrl", imageUrl);
			} else if (thumb != null) {
				intent.putExtra("thumb", thumb);
			}
			activity.startActivity(intent);
			break;
		}
		case 1:
		case 2:
			if (!WeChatHelper.isWeChatInstalled(activity) || (channel == 2 && !WeChatHelper.isTimelineSupported(activity))) {
				Toast.makeText(activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				notifyFailed();
			} else if (!WeChatHelper.sendWebPage(activity, url, title, text, thumb, channel == 2)) {
				notifyFailed();
			}
			break;
		case 3:
			ActivityResultHandler.shareToQQ(activity, title, text, url, imageUrl, activity.getResources().getString(R.string.app_title));
			break;
		case 4:
			ActivityResultHandler.shareToQzone(activity, title, text, url, imageUrl);
			break;
		default:
			listener = null;
			break;
		}
	}

	/** Publishes into a book bar: the bar is picked, then the topic written (see BookBarPublisher). */
	public void publish(Activity activity, BookShareMeta.MBookBarPublishArgs args, boolean fromBookBar, BookSetListener l) {
		BookBarPublisher.getInstance().publish(activity, args, fromBookBar, l);
	}

	/** The link of the last page shared. */
	public String getSharedUrl() {
		return sharedUrl;
	}

	public void onShareSuccess() {
		BookSetListener l = take();
		if (l != null) {
			l.onShare();
		}
	}

	public void notifyCancelled() {
		BookSetListener l = take();
		if (l != null) {
			l.onShareCancelled();
		}
	}

	public void notifyFailed() {
		BookSetListener l = take();
		if (l != null) {
			l.onShareFailed();
		}
	}

	/** WeChat's own requests to the app (opening it from a message) are not the share's. */
	@Override
	public void onReq(BaseReq req) {
	}

	/** WeChat's answer to a share, handed on by wxapi.WXEntryActivity. */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			onShareSuccess();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			notifyCancelled();
		} else {
			notifyFailed();
		}
	}

	private synchronized BookSetListener take() {
		BookSetListener l = listener;
		listener = null;
		return l;
	}
}
