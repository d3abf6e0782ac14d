package com.fenneLin.views;

/** Sets up the reader's views once the book is about to open. */
public interface ViewEventListener
{
	void initViews();
}
