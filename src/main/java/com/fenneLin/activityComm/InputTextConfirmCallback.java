/*
 * When the dialog's action 0 button is pressed, passes the typed text to the reader's
 * setCharCount; other actions are ignored.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.ActivityFinishListener;

/**
 * Passes the entered text to the reader when confirmed.
 */
final class InputTextConfirmCallback implements ActivityFinishListener {
	final TextReader reader;
	final EditText input;

	InputTextConfirmCallback(TextReader reader, EditText input) {
		this.reader = reader;
		this.input = input;
	}

	@Override
	public final void onButtonClick(int action) {
		if (action == 0) {
			String text = input.getText().toString();
			// Empty input is dropped without calling the reader.
			if (text == null || text.length() <= 0)
				return;
			reader.setCharCount(text);
		}
	}
}
