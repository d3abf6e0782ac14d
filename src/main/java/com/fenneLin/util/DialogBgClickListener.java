/*
 * Re-lays out the dialog through DisplayUtil.layoutDialog with a background layout fixed when the
 * listener is built, unlike the variants that look up img_bg_rl on each click.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.dialog.AnimatedDialog;

final class DialogBgClickListener implements View.OnClickListener {
	final Activity activity;
	final AnimatedDialog dialog;
	final RelativeLayout layout;

	DialogBgClickListener(Activity activity, AnimatedDialog dialog, RelativeLayout layout) {
		this.activity = activity;
		this.dialog = dialog;
		this.layout = layout;
	}

	@Override
	public final void onClick(View arg0) {
		DisplayUtil.layoutDialog(activity, dialog, layout);
	}
}
