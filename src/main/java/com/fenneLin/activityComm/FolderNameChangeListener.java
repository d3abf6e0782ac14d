package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.SelectionListener;

/** A new name typed for the open folder: the group and its books take it, and it is saved. */
final class FolderNameChangeListener implements SelectionListener {
	final BookshelfFragment fragment;

	FolderNameChangeListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelected(String name) {
		BookShelfGroup group = fragment.folderView.getGroup();
		if (group == null || !Config.UpdateBookshelfName(group.iGroupId, name)) {
			return;
		}
		group.iName = name;
		group.iGroupName = name;
		for (BookShelfItem item : group.iItems) {
			item.iGroupName = name;
		}
		fragment.notifyAdaptersChanged();
	}
}
