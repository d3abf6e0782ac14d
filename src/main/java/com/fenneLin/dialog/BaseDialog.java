package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;

/** The type the callers give the app's dialogs (AnimatedDialog is one). */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
