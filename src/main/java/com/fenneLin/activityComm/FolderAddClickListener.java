package com.fenneLin.activityComm;

import android.view.View;

/** The add button of an open folder: the file manager imports books into this folder's group. */
final class FolderAddClickListener implements View.OnClickListener {
	final BookshelfFragment fragment;

	FolderAddClickListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.folderView.getGroup() != null) {
			BookshelfFragment.openFileman(fragment, fragment.folderView.getGroup().iGroupId);
		}
	}
}
