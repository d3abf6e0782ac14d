/*
 * Re-lays out the dialog through DisplayUtil.layoutDialog, passing the dialog's img_bg_rl view as
 * the background.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class BooleanBgClickListener implements View.OnClickListener {
	/**
	 * This is a constant true, so the img_bg_rl lookup always runs, unlike ClearBgClickListener,
	 * which passes null.
	 */
	final boolean showBg = true;
	final AnimatedDialog dialog;
	final Activity activity;

	BooleanBgClickListener(AnimatedDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		View bg = null;
		if(showBg)bg = dialog.findViewById(R.id.img_bg_rl);
		DisplayUtil.layoutDialog(activity, dialog, bg);
	}
}
