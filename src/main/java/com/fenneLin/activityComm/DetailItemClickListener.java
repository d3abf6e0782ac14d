/*
 * Forwards a list item click to the row view through performClick, so the row's own click handler
 * decides the action.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class DetailItemClickListener implements AdapterView.OnItemClickListener {
	final Ydx_BsBookDetail_v2 detail;
	DetailItemClickListener(Ydx_BsBookDetail_v2 d) {detail=d;}

	@Override
	public final void onItemClick(AdapterView<?> av, View view, int pos,
			long id) {
		view.performClick();
	}
	
}
