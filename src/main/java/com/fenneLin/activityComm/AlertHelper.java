/*
 * Builds simple OK alerts and tracks the most recently shown one in a static field. Call create,
 * optionally withoutCancel, then show. show records the dialog and watches its window's attach
 * state. When that dialog's window detaches, current is cleared and isShowing reports false.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** A reader notice (title, message, OK); isShowing tells whether the last one is still open. */
final class AlertHelper
{
	/**
	 * Only one dialog is tracked at a time: showing another replaces it, and detaching an older
	 * dialog doesn't clear the newer one.
	 */
	private static AlertDialog current;
	private final AlertDialog.Builder builder;

	private AlertHelper(Context context, String title, String message, int icon)
	{
		builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null);
		// An icon of 0 means no icon.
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
		final AlertDialog dialog = builder.show();
		current = dialog;
		dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
				current = dialog;
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{
				if (current == dialog)
					current = null;
			}
		});
		return dialog;
	}

	static boolean isShowing()
	{
		return current != null && current.isShowing();
	}
}
