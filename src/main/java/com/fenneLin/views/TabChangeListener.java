/*
 * Callback for a tab being selected, given the new index and the previous one.
 */
package com.fenneLin.views;

public interface TabChangeListener {
	void onTabSelected(int index, int prevIndex);
}
