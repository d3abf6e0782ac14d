/*
 * Click handler that closes the dialog first and only then tells the shelf the refresh prompt was
 * dismissed, so the shelf work runs after the dialog is gone.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class DismissRefreshClickListener implements View.OnClickListener{
    final MyBooksActivity activity;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    DismissRefreshClickListener(MyBooksActivity activity,com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.shelf.onRefreshDismissed();
    }
}
