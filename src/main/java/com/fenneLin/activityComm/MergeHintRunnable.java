/*
 * Posted by ShelfMergeCallback.onMergeCancel outside edit mode; shows the host's
 * pendingToastMessage as it stands when the runnable runs.
 */
package com.fenneLin.activityComm;

final class MergeHintRunnable implements Runnable {
    final ShelfMergeCallback callback;

    MergeHintRunnable(ShelfMergeCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        SelectToolbar.showHint(this.callback.host.pendingToastMessage);
    }
}
