/*
 * Confirm callback that applies the captured options map to the shelf, together with the checkbox
 * state read at close time. Any flags value other than 0 leaves the shelf untouched.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CheckSwitchBox;

import java.util.Map;

final class CheckSwitchConfirmListener implements com.fenneLin.dialog.ActivityFinishListener{
    final MyBooksActivity activity;
    final Map options;
    final CheckSwitchBox checkBox;
    CheckSwitchConfirmListener(MyBooksActivity activity, Map options, CheckSwitchBox checkBox) {
        this.activity = activity;
        this.options = options;
        this.checkBox = checkBox;
    }
    @Override
    public void onFinish(int flags) {
        if(flags == 0){
            activity.shelf.applyOptions(options, checkBox.isChecked());
        }
    }
}
