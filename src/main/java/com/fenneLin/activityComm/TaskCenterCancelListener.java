/*
 * Dialog button handler that sets result 0, which is Activity.RESULT_CANCELED, and finishes the
 * task-center activity, so its caller sees a cancellation.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class TaskCenterCancelListener implements DialogInterface.OnClickListener {
    final TaskCenterProxyActivity activity;

    TaskCenterCancelListener(TaskCenterProxyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
