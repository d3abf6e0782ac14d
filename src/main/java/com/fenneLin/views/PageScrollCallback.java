package com.fenneLin.views;

/** Header scroll of the shelf page: state 1 opened, 0 closed. */
public interface PageScrollCallback {
	void onPageScrolled(int state);

	void onPageSelected(int page);
}
