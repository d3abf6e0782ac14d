package com.fenneLin.activityComm;

/** Lays the hot-word tags out again (after the screen turned), from the words last shown. */
final class LayoutRefreshRunnable implements Runnable {
    final Cmcc_BsGoSearch activity;

    LayoutRefreshRunnable(Cmcc_BsGoSearch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showSearchWords(activity.searchResults);
    }
}
