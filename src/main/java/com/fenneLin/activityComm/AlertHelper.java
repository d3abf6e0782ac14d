package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.Context;

/** A reader notice (title, message, OK); isShowing tells whether the last one is still open. */
final class AlertHelper
{
	private static AlertDialog current;
	private final AlertDialog.Builder builder;

	private AlertHelper(Context context, String title, String message, int icon)
	{
		builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null);
		if (icon != 0)
			builder.setIcon(icon);
	}

	static AlertHelper create(Context context, String title, String message, int icon)
	{
		return new AlertHelper(context, title, message, icon);
	}

	AlertHelper withoutCancel()
	{
		builder.setCancelable(false);
		return this;
	}

	AlertDialog show()
	{
		current = builder.show();
		return current;
	}

	static boolean isShowing()
	{
		return current != null && current.isShowing();
	}
}
