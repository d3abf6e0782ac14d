package com.fenneLin.views;

/** Swipe gestures on a shelf item: hint while swiping, then an action on release. */
public interface BookShelfSelectListener {
	void onItemSelected(int position);

	void onSwipeHint(boolean fromLeft);

	void onItemAction(int position);
}
