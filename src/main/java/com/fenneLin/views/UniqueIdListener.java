package com.fenneLin.views;

/** Where a web reading page is: the book and the position read in it. */
public interface UniqueIdListener {
	void onBookIdChanged(int bookId);
	void onPageProgress(int index, int offset);
	void onPositionChanged(int index, int offset, int charOffset);
}
