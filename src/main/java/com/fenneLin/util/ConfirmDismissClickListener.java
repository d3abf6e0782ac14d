/*
 * Closes the tips dialog built by ConfirmClickListener when its confirm view is tapped.
 */
package com.fenneLin.util;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class ConfirmDismissClickListener implements View.OnClickListener {
	final ConfirmClickListener parent;
	final AnimatedDialog dialog;

	ConfirmDismissClickListener(ConfirmClickListener parent, AnimatedDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		dialog.dismiss();
	}
}
