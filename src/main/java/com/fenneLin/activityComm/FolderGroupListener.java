package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.views.GroupCallbackInterface;

/** The folder of this group opened: the title bar turns into the folder's bar. */
final class FolderGroupListener implements GroupCallbackInterface {
	final BookshelfFragment fragment;
	final BookShelfGroup group;

	FolderGroupListener(BookshelfFragment fragment, BookShelfGroup group) {
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public void onConfirm() {
		BookshelfFragment.showFolderTitleBar(fragment, group.iGroupId);
	}
}
