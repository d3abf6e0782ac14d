package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.DialogInterface;

/** The overlay permission was refused: the task ends unfinished. */
final class OverlayPermissionCancelListener implements DialogInterface.OnClickListener {
	final TaskCenterProxyActivity activity;

	OverlayPermissionCancelListener(TaskCenterProxyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
