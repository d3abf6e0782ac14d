/*
 * A dismiss listener whose callback has an empty body, so closing the dialog triggers nothing
 * here.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing.
 */
final class EmptyDismissListener implements DialogInterface.OnDismissListener {
	final TextReader reader;

	EmptyDismissListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
