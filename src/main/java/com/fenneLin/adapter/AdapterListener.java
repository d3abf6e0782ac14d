package com.fenneLin.adapter;

import com.fenneLin.entity.BookShelfItem;

/** Told by a shelf adapter when one of its own cells (the add-book cell) is tapped. */
public interface AdapterListener {
	void openBook(BookShelfItem item);
}
