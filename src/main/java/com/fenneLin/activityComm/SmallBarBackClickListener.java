/*
 * Gives the bar page's back button the same behaviour as the system back key by calling
 * onBackPressed on the activity.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SmallBarBackClickListener implements View.OnClickListener {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarBackClickListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void onClick(View view) {
        this.bar.onBackPressed();
    }
}
