package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;

import java.util.List;

final class GridActionListener extends ShelfSwipeActions {
	GridActionListener(BookshelfFragment fragment) {
		super(fragment, 1);
	}

	@Override
	List<BookShelfItem> items() {
		return fragment.displayItems;
	}
}
