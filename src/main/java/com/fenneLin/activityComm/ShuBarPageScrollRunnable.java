/*
 * Calls syncHeaderPadding for the listener's activity. The pager posts it once scrolling comes to
 * rest, so the padding syncs after the page settles.
 */
package com.fenneLin.activityComm;

final class ShuBarPageScrollRunnable implements Runnable {
    final ShuBarPageChangeListener listener;

    ShuBarPageScrollRunnable(ShuBarPageChangeListener pageChangeListener) {
        this.listener = pageChangeListener;
    }

    @Override
    public final void run() {
        Activity_ShuBar_Share.syncHeaderPadding(this.listener.activity);
    }
}
