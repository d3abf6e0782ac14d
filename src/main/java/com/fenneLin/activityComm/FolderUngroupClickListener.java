package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/** Dissolves the open folder: its books go back onto the shelf and the group is deleted. */
final class FolderUngroupClickListener implements View.OnClickListener {
	final BookshelfFragment fragment;

	FolderUngroupClickListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		BookShelfGroup group = fragment.folderView.getGroup();
		if (group == null) {
			return;
		}
		List<BookShelfItem> books = new ArrayList<BookShelfItem>(group.iItems);
		for (BookShelfItem item : books) {
			item.iGroupId = Integer.MAX_VALUE;
		}
		Config.updateBooksGroupAndClearTop(books, Integer.MAX_VALUE);
		Config.DeleteBookshelfById(group.iGroupId, -1, true, false);
		group.iItems.clear();
		fragment.folderView.closeImmediately();
		fragment.restoreTitleBar();
		fragment.refreshAdapters();
	}
}
