package com.fenneLin.activityComm;

import com.fenneLin.views.PageScrollCallback;

/** The shelf's header opened (1) or closed (0); page 0 brings the shelf back to its top. */
final class ShelfScrollListener implements PageScrollCallback {
	final BookshelfFragment fragment;

	ShelfScrollListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int state) {
		if (state == 1) {
			fragment.schedulePushRefresh();
		}
	}

	@Override
	public void onPageSelected(int page) {
		if (page == 0) {
			fragment.scrollLayout.post(new ShelfScrollToTopRunnable(fragment));
		}
	}
}
