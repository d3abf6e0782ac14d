package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.CoverPickerCallback;

import java.net.URLEncoder;

/** The cover picker's requests: covers are searched by the book's name (reply: data id 26). */
final class ShelfCoverCallback implements CoverPickerCallback {
	final BookshelfFragment fragment;

	ShelfCoverCallback(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestCovers(BookShelfItem item) {
		BookshelfFragment.requestByUrl(fragment, "/api/book/covers?name=" + URLEncoder.encode(item.iName));
	}

	@Override
	public void onCoverApplied(BookShelfItem item, String path) {
		fragment.notifyAdaptersChanged();
	}
}
