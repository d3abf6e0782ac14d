/*
 * Re-lays out the dialog through DisplayUtil.layoutDialog with no background view, the null case
 * of the background listeners.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class ClearBgClickListener implements View.OnClickListener {
	final Activity activity;
	final AnimatedDialog dialog;

	ClearBgClickListener(Activity activity, AnimatedDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		DisplayUtil.layoutDialog(activity, dialog, null);
	}
}
