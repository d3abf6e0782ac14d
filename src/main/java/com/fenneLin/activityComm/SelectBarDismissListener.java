/*
 * Closes the bar-selection screen when a dialog reports result -1; any other result code leaves
 * the screen open.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

final class SelectBarDismissListener implements ActivityFinishListener {
    final Activity_StarShare_SelectBar bar;

    SelectBarDismissListener(Activity_StarShare_SelectBar selectBar) {
        this.bar = selectBar;
    }

    @Override
    public final void onResult(int i) {
        if (i == -1) {
            this.bar.finish();
        }
    }
}
