package com.fenneLin.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Progress dialogs: a spinner with a message. The back key closes one; an OnCancelListener among
 * the extra arguments hears it.
 */
public class DialogFactory {
	/** The progress dialog shown last: the app's wait dialog. */
	public static Dialog lastShown;

	protected DialogFactory() {
	}

	public static Dialog showProgress(Context context, String message, Object... args) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		for (Object a : args)
			if (a instanceof DialogInterface.OnCancelListener)
				dialog.setOnCancelListener((DialogInterface.OnCancelListener) a);
		dialog.show();
		lastShown = dialog;
		return dialog;
	}

	public static Dialog showProgressDialog(Context context, String message, Object... args) { return showProgress(context, message, args); }
	public static Dialog createProgressDialog(Context context, String message) { return showProgress(context, message); }
	public static Dialog show(Context context, String message, Object... args) { return showProgress(context, message, args); }

	/** New text on a shown progress dialog: the title line, then the description. */
	public static void updateMessage(Dialog dialog, String title, String description) {
		if (dialog instanceof ProgressDialog)
			((ProgressDialog) dialog).setMessage(description == null || description.length() == 0 ? title : title + "\n" + description);
	}
}
