package com.fenneLin.views;

/** Told when the page view scrolls toward the end (l > t) or the start of its laid-out text. */
public interface PageScrollListener
{
	void onScrollChanged(int l, int t);
}
