package com.fenneLin.activityComm;

import android.view.View;

/** A tap on the hidden title bar while editing brings the title bar back. */
final class EditTitleClickListener implements View.OnClickListener {
	final BookshelfFragment fragment;

	EditTitleClickListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.restoreTitleBar();
		BookshelfFragment.enableToolbar(fragment, true);
	}
}
