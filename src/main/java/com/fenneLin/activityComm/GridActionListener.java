package com.fenneLin.activityComm;

final class GridActionListener extends ShelfSwipeActions {
	GridActionListener(BookshelfFragment fragment) {
		super(fragment, 1);
	}
}
