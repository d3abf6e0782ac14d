/*
 * Rebuilds and redraws the bar list's visible rows when run, leaving the adapter's data as it is.
 */
package com.fenneLin.activityComm;

final class SelectBarRefreshRunnable implements Runnable {
    final Activity_StarShare_SelectBar bar;

    SelectBarRefreshRunnable(Activity_StarShare_SelectBar selectBar) {
        this.bar = selectBar;
    }

    @Override
    public final void run() {
        this.bar.listView.invalidateViews();
    }
}
