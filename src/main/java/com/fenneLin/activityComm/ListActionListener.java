package com.fenneLin.activityComm;

final class ListActionListener extends ShelfSwipeActions {
	ListActionListener(BookshelfFragment fragment) {
		super(fragment, 0);
	}
}
