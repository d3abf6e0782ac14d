/*
 * Forwards a search list item click to the row view through performClick, so the row's own handler
 * decides the action.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_SearchAll activity;
	SearchItemClickListener(Activity_SearchAll a) {activity=a;}

	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		view.performClick();
	}

}
