package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

final class FolderGridActionListener extends ShelfSwipeActions {
	FolderGridActionListener(BookshelfFragment fragment) {
		super(fragment, 2);
	}

	@Override
	List<BookShelfItem> items() {
		return fragment.folderView.getGroup() == null ? new ArrayList<BookShelfItem>()
				: fragment.folderView.getGroup().iItems;
	}
}
