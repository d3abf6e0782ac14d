package com.fenneLin.activityComm;

import android.view.View;

/** A tap on the open folder's title starts renaming the folder. */
final class FolderTitleClickListener implements View.OnClickListener {
	final BookshelfFragment fragment;

	FolderTitleClickListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.folderView.focusName();
	}
}
