/*
 * On confirm (action 0), acts on whichever of the three option layouts is selected. Option n uses
 * plans entry n-1: if the balance covers its cost, the plan's url is opened in the online reader
 * when present, otherwise chapters are requested from the current bookmark; a short balance opens
 * the pay page. Other actions do nothing.
 */
package com.fenneLin.activityComm;

import android.widget.RelativeLayout;

import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.layout.AutoPager;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.OnlineBookReader;

import common.lang.util.text.StringUtil;

/**
 * Confirms the selected pay option: orders it when the balance suffices, otherwise opens the pay page.
 */
final class PayConfirmCallback implements ActivityFinishListener {
	final TextReader reader;
	final RelativeLayout option1Layout;
	final RelativeLayout option2Layout;
	final RelativeLayout option3Layout;
	final BatchOrderInfo payInfo;

	PayConfirmCallback(TextReader reader, RelativeLayout option1,
			BatchOrderInfo payInfo,
			RelativeLayout option2, RelativeLayout option3) {
		this.reader = reader;
		option1Layout = option1;
		this.payInfo = payInfo;
		option2Layout = option2;
		option3Layout = option3;
	}

	@Override
	public final void onButtonClick(int action) {
		if (action == 0) {
			// Layouts are checked in order, and if none is selected nothing happens.
			if (option1Layout.isSelected()) {
				if (payInfo.balance >= payInfo.plans.get(0).cost) {
					if (StringUtil.isNotEmpty(payInfo.plans.get(0).url)) {
						OnlineBookReader.getInstance()
								.openUrl(payInfo.plans.get(0).url);
					} else {
						// Requests start one below the bookmark's chapterNo: with chapterNo 5 the
						// request begins at 4 and asks for 20 chapters.
						BookmarkContent bc = reader.getCurBookmark();
						// The pager is created on first need and then kept on the reader for later
						// confirms.
						if (reader.autoPager2 == null)
							reader.autoPager2 = new AutoPager();
						reader.autoPager2.requestChapters(reader.uiHandler,
								reader.bookStoreType, bc.chapterNo - 1, 20);
					}
				} else {
					reader.openPayPage();
				}
			} else if (option2Layout.isSelected()) {
				if (payInfo.balance >= payInfo.plans.get(1).cost) {
					if (StringUtil.isNotEmpty(payInfo.plans.get(1).url)) {
						OnlineBookReader.getInstance()
								.openUrl(payInfo.plans.get(1).url);
					} else {
						BookmarkContent bc = reader.getCurBookmark();
						if (reader.autoPager2 == null)
							reader.autoPager2 = new AutoPager();
						// The three options differ only in the plan index and the chapter count
						// asked for: 20, 50 or 100.
						reader.autoPager2.requestChapters(reader.uiHandler,
								reader.bookStoreType, bc.chapterNo - 1, 50);
					}
				} else {
					reader.openPayPage();
				}
			} else if (option3Layout.isSelected()) {
				if (payInfo.balance >= payInfo.plans.get(2).cost) {
					if (StringUtil.isNotEmpty(payInfo.plans.get(2).url)) {
						OnlineBookReader.getInstance()
								.openUrl(payInfo.plans.get(2).url);
					} else {
						BookmarkContent bc = reader.getCurBookmark();
						if (reader.autoPager2 == null)
							reader.autoPager2 = new AutoPager();
						reader.autoPager2.requestChapters(reader.uiHandler,
								reader.bookStoreType, bc.chapterNo - 1, 100);
					}
				} else {
					reader.openPayPage();
				}
			}
		}
	}
}
