package com.fenneLin.activityComm;

import android.view.View;

/** Empties the search field of the shared-books screen (the watcher then hides this button). */
final class SearchClearClickListener implements View.OnClickListener {
	final Activity_ShuBar_Share activity;

	SearchClearClickListener(Activity_ShuBar_Share activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.searchEdit.setText("");
	}
}
