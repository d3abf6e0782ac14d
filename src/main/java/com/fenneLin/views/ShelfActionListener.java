/*
 * Hears edit actions on the shelf, and the end of editing.
 */
package com.fenneLin.views;

import android.view.View;

public interface ShelfActionListener {
	void onEditFinished();

	void onEditAction(View button);
}
