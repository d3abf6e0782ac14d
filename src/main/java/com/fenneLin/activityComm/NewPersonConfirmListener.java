/*
 * Confirm button for a dialog shown over the web view activity. It sets the static reload flag,
 * starts a login with scope "all" and -1, then dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.AnimatedDialog;

final class NewPersonConfirmListener implements View.OnClickListener {
    final ReadH5WebView activity;
    final AnimatedDialog dialog;

    NewPersonConfirmListener(ReadH5WebView readH5WebView, AnimatedDialog animatedDialog) {
        this.activity = readH5WebView;
        this.dialog = animatedDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The flag is set before login starts, so it is already in place by the time login
        // returns.
        ReadH5WebView.needsReload = true;
        FileSynHelper.getInstance().login(this.activity, "all", -1);
        this.dialog.dismiss();
    }
}
