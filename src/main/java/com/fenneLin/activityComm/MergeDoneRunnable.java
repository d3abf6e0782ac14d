/*
 * Posted to the grid by ShelfMergeCallback.onMergeReady outside edit mode; shows a fixed hint
 * through SelectToolbar.showHint on the UI thread.
 */
package com.fenneLin.activityComm;

final class MergeDoneRunnable implements Runnable {
    final ShelfMergeCallback callback;

    MergeDoneRunnable(ShelfMergeCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        SelectToolbar.showHint("\u677e\u624b\u5b8c\u6210\u5408\u5e76");
    }
}
