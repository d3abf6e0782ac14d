package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/** A long press where books don't drag: enters multi-select (if not yet) and toggles the book. */
final class GridLongPressListener implements AdapterView.OnItemLongClickListener {
	final BookshelfFragment fragment;

	GridLongPressListener(BookshelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= fragment.displayItems.size()) {
			return false;
		}
		BookshelfFragment.hasItemsToSelect(fragment);
		return BookshelfFragment.selectItems(fragment, position, fragment.displayItems);
	}
}
