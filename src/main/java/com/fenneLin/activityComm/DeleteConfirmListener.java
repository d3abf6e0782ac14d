package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.List;

/**
 * The delete dialog of the selection: button 0 deletes the reading records, the second (-1) the book
 * files too (never when the caller asked to keep files).
 */
final class DeleteConfirmListener implements ActivityFinishListener {
	final BookshelfFragment fragment;
	final List<BookShelfGroup> groups;
	final List<BookShelfItem> books;
	final boolean dontDeleteFile;

	DeleteConfirmListener(BookshelfFragment fragment, List<BookShelfGroup> groups, List<BookShelfItem> books,
			boolean dontDeleteFile) {
		this.fragment = fragment;
		this.groups = groups;
		this.books = books;
		this.dontDeleteFile = dontDeleteFile;
	}

	@Override
	public void onButtonClick(int index) {
		if (index == 0 || index == -1) {
			boolean inFolder = fragment.folderView.isOpen();
			BookshelfFragment.deleteItemsAsync(fragment, groups, books, index == -1 && !dontDeleteFile, inFolder);
		}
	}
}
