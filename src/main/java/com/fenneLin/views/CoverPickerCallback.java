package com.fenneLin.views;

import com.fenneLin.entity.BookShelfItem;

/** Asks for the covers of a book (by name) and is told when a cover was applied. */
public interface CoverPickerCallback {
	void onRequestCovers(BookShelfItem item);

	void onCoverApplied(BookShelfItem item, String path);
}
