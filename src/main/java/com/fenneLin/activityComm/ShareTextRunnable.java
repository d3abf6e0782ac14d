/*
 * Shows share tips using the first style's description and title, with built-in fallback texts.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.DisplayUtil;

import java.util.List;

final class ShareTextRunnable implements Runnable {
	final Ydx_BsBookDetail_v2 detail;
	final List list;
	ShareTextRunnable(Ydx_BsBookDetail_v2 d, List l) {detail=d;list=l;}
	
	@Override
	public final void run() {
		String text = "分享后好友打开阅读即可获得对应金币奖励。";
		String title = "分享好友赚100金币";
		// If the list is empty or its first item is not a style, the fallback texts stay.
		try {
			text = ((BookMeta.MBookStoreStyle) list.get(0)).description;
			title = ((BookMeta.MBookStoreStyle) list.get(0)).title;
		} catch (Exception e) {
		}
		DisplayUtil.showShareTips(detail, text, title);
	}

}
