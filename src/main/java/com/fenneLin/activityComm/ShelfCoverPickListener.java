package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.CoverPickListener;

/** Photo (1) or gallery (2) chosen in the cover picker; after a login the shelf is reloaded. */
final class ShelfCoverPickListener implements CoverPickListener {
	final BookshelfFragment fragment;

	ShelfCoverPickListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPick(int source, View target) {
		if (source == 1) {
			BookshelfFragment.takePhoto(fragment);
		} else if (source == 2) {
			BookshelfFragment.pickImage(fragment, target);
		}
	}

	@Override
	public void refresh(Object arg) {
		fragment.refreshAdapters();
	}
}
