/*
 * Keeps the clear button visible only while the search box holds text, checking again on every
 * text change.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

final class SearchTextWatcher implements android.text.TextWatcher {
	final Activity_SearchAll activity;
	SearchTextWatcher(Activity_SearchAll a) {activity=a;}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Nothing happens if either view is missing, and any exception is ignored, so typing goes
		// on.
		try {
			if (activity.clearButton != null && activity.searchEdit != null) {
				if (TextUtils.isEmpty(activity.searchEdit
						.getText().toString())) {
					activity.clearButton.setVisibility(View.GONE);
				} else {
					activity.clearButton.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
	
}
