/*
 * Handles a book-detail dialog's answer. The dialog is dismissed first in every case. Result 0
 * then starts a rapid upload, and -1 calls the detail activity's static dismissDialog.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.dialog.DialogBuilder;

final class DetailDialogResultListener implements ActivityFinishListener {
    final Activity_StarShareLocalBookDetail detail;
    final DialogBuilder dialog;

    DetailDialogResultListener(Activity_StarShareLocalBookDetail bookDetail, DialogBuilder dialogBuilder) {
        this.detail = bookDetail;
        this.dialog = dialogBuilder;
    }

    @Override
    public final void onResult(int result) {
        this.dialog.getDialog().dismiss();
        // Any other result only closes the dialog.
        if (result == 0) {
            this.detail.rapidUploadBook();
        } else if (result == -1) {
            Activity_StarShareLocalBookDetail.dismissDialog();
        }

    }
}
