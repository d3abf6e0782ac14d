package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;

import java.util.List;

final class ListActionListener extends ShelfSwipeActions {
	ListActionListener(BookshelfFragment fragment) {
		super(fragment, 0);
	}

	@Override
	List<BookShelfItem> items() {
		return fragment.displayItems;
	}
}
