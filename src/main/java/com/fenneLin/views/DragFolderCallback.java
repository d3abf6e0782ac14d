/*
 * Tells of a folder view opening or closing, optionally animated.
 */
package com.fenneLin.views;

import android.view.ViewGroup;

public interface DragFolderCallback {
	void onFolderOpened(ViewGroup view, int position, boolean animate);

	void onFolderClosed(ViewGroup view, int position, boolean animate);
}
