/*
 * Forwards a recommendation item click to the row view through performClick, so the row's own
 * click handler runs.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final activity_BookRecommend recommend;
	RecommendItemClickListener(activity_BookRecommend b) {recommend=b;}
	
	@Override
	public final void onItemClick(AdapterView<?> av, View view, final int pos, long id) {
		view.performClick();
	}
	
}
