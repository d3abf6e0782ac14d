package com.fenneLin.activityComm;

import com.fenneLin.views.ActionCallbackInterface;

/** A tap beside the books in edit mode leaves edit mode. */
final class GridBackListener implements ActionCallbackInterface {
	final BookshelfFragment fragment;

	GridBackListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		if (fragment.exitEditMode()) {
			BookshelfFragment.restoreMainChrome();
		}
	}
}
