package com.fenneLin.dialog;

import android.content.Context;

/** The reader's name for its dialogs (AnimatedDialog is one). */
public class ReaderDialog extends BaseDialog {
	public ReaderDialog(Context context, int theme) {
		super(context, theme);
	}
}
