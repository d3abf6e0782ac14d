/*
 * Dialog-close callback that, when flags is 0, sets the shelf's intercept switch.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CheckSwitchBox;

final class CheckSwitchListener implements com.fenneLin.dialog.ActivityFinishListener{
    final MyBooksActivity activity;
    final CheckSwitchBox checkBox;
    CheckSwitchListener(MyBooksActivity activity, CheckSwitchBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onFinish(int flags) {
        if(flags == 0){
            // When checkEnabled is false the switch is forced off whatever the checkbox shows.
            // Only an enabled activity copies the checkbox state.
            if(activity.checkEnabled){
                activity.shelf.setInterceptEnabled(activity.checkEnabled ? checkBox.isChecked() : false);
            }else{
                activity.shelf.setInterceptEnabled(false);
            }
        }
    }
}
