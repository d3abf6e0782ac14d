/*
 * Each click builds a new tips dialog and wires its confirm_tv to close that same dialog.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class ConfirmClickListener implements View.OnClickListener {
	final Activity activity;

	ConfirmClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final AnimatedDialog mTipsDialog = DisplayUtil.createDialog(activity, "确定", null);
		// The listener captures this dialog instance, so confirm closes only the dialog made by
		// this click.
		mTipsDialog.findViewById(R.id.confirm_tv).setOnClickListener(new ConfirmDismissClickListener(this, mTipsDialog));
	}
}
