/*
 * Starts the search screen with the trimmed text from the search field, or shows a toast when the
 * field is blank.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import common.lang.util.text.StringUtil;

/** The search key on the shared-books screen: searches the bars' books for the words typed. */
final class ShuBarSearchEditorActionListener implements TextView.OnEditorActionListener {
	final Activity_ShuBar_Share activity;

	ShuBarSearchEditorActionListener(Activity_ShuBar_Share activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returns false for any other action or key, so default handling goes on.
		if (actionId != 3 && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
			return false;
		}
		// For the Enter key, only key-up starts the search, so one press fires once; key-down is
		// still consumed.
		if (actionId == 3 || event.getAction() == KeyEvent.ACTION_UP) {
			// Trimmed first, so whitespace alone counts as empty and shows the toast.
			String keyword = activity.searchEdit.getText().toString().trim();
			if (StringUtil.isNotEmpty(keyword)) {
				Intent intent = new Intent(activity, Activity_SearchAll.class);
				intent.putExtra("keyword", keyword);
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
}
