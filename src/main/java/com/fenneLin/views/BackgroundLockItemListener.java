package com.fenneLin.views;

import android.view.View;

/** Told which row of a setting's choice list was picked. */
public interface BackgroundLockItemListener {
	void onItemSelected(View view, int position);
}
