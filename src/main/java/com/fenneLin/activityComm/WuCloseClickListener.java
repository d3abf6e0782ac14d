/*
 * On click, finishes the owning Activity_StarShareBarWu, which closes that screen.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class WuCloseClickListener implements View.OnClickListener {
    final Activity_StarShareBarWu activity;

    WuCloseClickListener(Activity_StarShareBarWu wu) {
        this.activity = wu;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
