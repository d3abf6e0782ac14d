package com.fenneLin.views;

/**
 * Header scroll of the shelf page (state 1 opened, 0 closed); on the shelf's list, a row swiped to
 * the left (onPageScrolled) or the right (onPageSelected), with its position.
 */
public interface PageScrollCallback {
	void onPageScrolled(int state);

	void onPageSelected(int page);
}
