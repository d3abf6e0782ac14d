package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system page that allows drawing over other apps; the task is started again afterwards. */
final class OverlayPermissionEnableListener implements DialogInterface.OnClickListener {
	final TaskCenterProxyActivity activity;

	OverlayPermissionEnableListener(TaskCenterProxyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
