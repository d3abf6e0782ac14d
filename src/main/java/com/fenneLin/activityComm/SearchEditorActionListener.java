/*
 * Runs a search from the search box when the keyboard's search action or Enter is used, and shows
 * a toast if the box is empty.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;
import android.view.View;

import common.lang.util.text.StringUtil;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final Activity_SearchAll activity;
	SearchEditorActionListener(Activity_SearchAll a) {activity=a;}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 修改回车键功能
			// For Enter, only the key-up event searches, so one press searches once; the key-down
			// event is still consumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event.getAction() == KeyEvent.ACTION_UP) {
				activity.keyword = activity.searchEdit.getText().toString();
				if (StringUtil.isNotEmpty(activity.keyword)) {
					activity.doSearch(activity.keyword);
				} else {
					Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				}
			}

			// Returning true for both events stops further default handling of Enter.
			return true;
		}
		return false;
	}
	
}
