package com.fenneLin.activityComm;

import com.fenneLin.views.ActionCallbackInterface;

/** The folder closed: the shelf's own title bar and buttons come back. */
final class FolderBackListener implements ActionCallbackInterface {
	final BookshelfFragment fragment;

	FolderBackListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		if (!fragment.editMode) {
			BookshelfFragment.restoreMainChrome();
		}
		fragment.restoreTitleBar();
		BookshelfFragment.enableToolbar(fragment, true);
	}
}
