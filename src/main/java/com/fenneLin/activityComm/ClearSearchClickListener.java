/*
 * On click, empties the search box and hides the clear button; nothing happens if the search box
 * is missing.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ClearSearchClickListener implements android.view.View.OnClickListener {
	final Activity_SearchAll activity;
	ClearSearchClickListener(Activity_SearchAll a) {activity=a;}

	@Override
	public final void onClick(View v) {
		if (activity.searchEdit != null) {
			activity.searchEdit.setText("");// 清空搜索
			activity.clearButton.setVisibility(View.GONE);
		}
	}
	
}
