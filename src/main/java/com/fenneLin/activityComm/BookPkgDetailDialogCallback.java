/*
 * Passes a dialog's action back to the Activity_BookPkgDetail that created it. It holds only that
 * activity reference, and the ordering itself happens in orderPackage.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

final class BookPkgDetailDialogCallback implements ActivityFinishListener {
    final Activity_BookPkgDetail detail;

    BookPkgDetailDialogCallback(Activity_BookPkgDetail activity_BookPkgDetail) {
        this.detail = activity_BookPkgDetail;
    }

    @Override
    public final void onAction(int methodIndex) {
        // Only action 0 orders the package; other actions are ignored.
        if (methodIndex == 0) {
            this.detail.orderPackage();
        }
    }
}
