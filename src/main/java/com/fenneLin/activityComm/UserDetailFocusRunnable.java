package com.fenneLin.activityComm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Shows the keyboard for the focused nickname field, hides it when the field lost the focus. */
final class UserDetailFocusRunnable implements Runnable {
	final UserDetailFocusListener listener;
	final boolean hasFocus;

	UserDetailFocusRunnable(UserDetailFocusListener listener, boolean hasFocus) {
		this.listener = listener;
		this.hasFocus = hasFocus;
	}

	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager) listener.detail.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus)
			imm.showSoftInput(listener.text, InputMethodManager.SHOW_IMPLICIT);
		else
			imm.hideSoftInputFromWindow(listener.text.getWindowToken(), 0);
	}
}
