package com.fenneLin.activityComm;

/** Searches for a keyword once the search-entry screen is set up. */
final class DelayedSearchRunnable implements Runnable {
    final Cmcc_BsGoSearch activity;
    final String keyword;

    DelayedSearchRunnable(Cmcc_BsGoSearch activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.doSearch(keyword);
    }
}
