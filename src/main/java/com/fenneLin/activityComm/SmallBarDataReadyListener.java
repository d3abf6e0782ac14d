/*
 * Marks the bar page's data as ready and refreshes its views, whatever result code arrives.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

final class SmallBarDataReadyListener implements ActivityFinishListener {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarDataReadyListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void onResult(int i) {
        // The flag is set first so refreshViews already sees the data as ready.
        this.bar.isDataReady = true;
        this.bar.refreshViews();
    }
}
