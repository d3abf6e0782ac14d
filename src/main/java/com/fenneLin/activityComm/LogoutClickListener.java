/*
 * Confirm handler of the logout dialog. It posts a RestartAppTask to run 200 ms later on a Handler
 * of the current thread's looper, then dismisses the dialog at once, so the dismissal starts
 * before the reset runs.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class LogoutClickListener implements View.OnClickListener {
    final SystemSetting setting;
    final Activity activity;
    final AnimatedDialog dialog;

    LogoutClickListener(SystemSetting systemSetting, Activity hostActivity, AnimatedDialog animatedDialog)  {
        this.setting = systemSetting;
        this.activity = hostActivity;
        this.dialog = animatedDialog;
    }

    @Override
    public final void onClick(View v) {
        new Handler().postDelayed(new RestartAppTask(this), 200);
        this.dialog.dismissWithAnimation();
    }
}
