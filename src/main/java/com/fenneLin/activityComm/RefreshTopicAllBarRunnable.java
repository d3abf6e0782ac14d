/*
 * A task that reloads the bar list by calling loadBars on the topic all-bar activity.
 */
package com.fenneLin.activityComm;

final class RefreshTopicAllBarRunnable implements Runnable {
    final Activity_StarShareTopicAllBar activity;

    RefreshTopicAllBarRunnable(Activity_StarShareTopicAllBar bar) {
        this.activity = bar;
    }

    @Override
    public final void run() {
        this.activity.loadBars();
    }
}
