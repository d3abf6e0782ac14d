/*
 * Re-lays out the dialog through DisplayUtil.layoutDialog, supplying the img_bg_rl view only when
 * the stored position is 1.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class ConditionalBgClickListener implements View.OnClickListener {
	final int position;
	final AnimatedDialog dialog;
	final Activity activity;

	ConditionalBgClickListener(int position, AnimatedDialog dialog, Activity activity) {
		this.position = position;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		View bg = null;
		// Any other position, such as 0 or 2, passes null instead.
		if(position == 1)bg = dialog.findViewById(R.id.img_bg_rl);
		DisplayUtil.layoutDialog(activity, dialog, bg);
	}
}
