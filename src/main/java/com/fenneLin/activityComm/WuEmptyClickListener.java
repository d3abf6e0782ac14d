/*
 * Its onClick body is empty, so a click on the view it is set on triggers no further action.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class WuEmptyClickListener implements View.OnClickListener {
    final Activity_StarShareBarWu activity;

    WuEmptyClickListener(Activity_StarShareBarWu wu) {
        this.activity = wu;
    }

    @Override
    public final void onClick(View view) {
    }
}
