/*
 * Toggles the clear button's visibility on each text change, based on whether the field is empty.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button while the search field holds text. */
final class ShuBarSearchTextWatcher implements TextWatcher {
	final Activity_ShuBar_Share activity;

	ShuBarSearchTextWatcher(Activity_ShuBar_Share activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// GONE rather than INVISIBLE, so the hidden button takes no room.
		activity.searchClearImage.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
