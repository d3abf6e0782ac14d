/*
 * Dialog button handler that opens the system screen for this app's draw-over-other-apps
 * permission, addressed by a package: URI, then finishes the activity with result 0.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class TaskCenterOverlayPermissionListener implements DialogInterface.OnClickListener {
    final TaskCenterProxyActivity activity;

    TaskCenterOverlayPermissionListener(TaskCenterProxyActivity taskCenterProxyActivity) {
        this.activity = taskCenterProxyActivity;
    }

    public final void onClick(DialogInterface dialogInstance, int clickType) {
        this.activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName())));
        // startActivity reports nothing back, so the result is RESULT_CANCELED whatever the user
        // does on the permission screen.
        this.activity.setResult(0);
        this.activity.finish();
    }
}
