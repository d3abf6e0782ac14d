/*
 * Click handler that closes the AnimatedDialog with its exit animation when the view it is
 * attached to is tapped.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final SystemSetting setting;
    final AnimatedDialog dialog;

    DialogDismissClickListener(SystemSetting paramSystemSetting, AnimatedDialog paramAnimatedDialog) {
        this.setting = paramSystemSetting;
        this.dialog = paramAnimatedDialog;
    }

    public final void onClick(View paramView) {
        // This uses the animated dismissal, where the restore listener calls plain dismiss().
        this.dialog.dismissWithAnimation();
    }
}
