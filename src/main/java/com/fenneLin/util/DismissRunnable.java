/*
 * Wraps the dialog's dismiss call in a Runnable so it can be executed later by whatever runs it.
 */
package com.fenneLin.util;

import com.fenneLin.dialog.AnimatedDialog;

final class DismissRunnable implements Runnable {
	final AnimatedDialog dialog;

	DismissRunnable(AnimatedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dismiss();
	}
}
