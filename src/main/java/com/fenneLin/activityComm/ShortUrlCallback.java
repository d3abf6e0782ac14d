package com.fenneLin.activityComm;

import com.fenneLin.event.DataArrivedListener;

import common.lang.util.text.StringUtil;

/** The short link for a Weibo share arrived: share with it, or with the long link if none came. */
final class ShortUrlCallback implements DataArrivedListener {
	final WBShareActivity activity;
	final String url;

	ShortUrlCallback(WBShareActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public boolean OnNewDataArrived(int type, int status, Object data, Object... params) {
		if (activity.isFinishing()) {
			return true;
		}
		String shortUrl = status == 0 && data instanceof String ? (String) data : null;
		activity.shareContent(StringUtil.isNotEmpty(shortUrl) ? shortUrl : url);
		return true;
	}
}
