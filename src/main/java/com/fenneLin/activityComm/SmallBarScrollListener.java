/*
 * Tells the bar page when its list starts and stops scrolling; the per-frame onScroll callback is
 * left empty.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

final class SmallBarScrollListener implements AbsListView.OnScrollListener {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarScrollListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // Touch scrolling (1) and flinging (2) both count as started; only the idle state (0)
        // counts as stopped.
        if (i == 1) {
            Activity_StarShareTopic_SmallBar.onScrollStarted(this.bar);
        } else if (i == 2) {
            Activity_StarShareTopic_SmallBar.onScrollStarted(this.bar);
        } else if (i == 0) {
            Activity_StarShareTopic_SmallBar.onScrollStopped(this.bar);
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
