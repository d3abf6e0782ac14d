/*
 * Jumps the manager to the first entry of the picked contents page, at page size times position;
 * for example, a size of 50 and position 3 gives 150. Picking the current page does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnChapterSelectListener;

final class PageSelectListener implements OnChapterSelectListener {
	final YdxOnline_BookContentsManager manager;
	PageSelectListener(YdxOnline_BookContentsManager manager) { this.manager = manager; }

	@Override
	public final void onSelected(MyAdapterView<?> parent, int position) {
		if (manager.currentSection != position) {
			YdxOnline_BookContentsManager.jumpToOffset(manager, Config.BookSec.iBookConentPageSize * position);
		}
	}
}
