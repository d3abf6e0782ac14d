/*
 * Posted from BookShelfDragListener.onDragEnd; when run it asks the fragment's folder view to
 * scroll itself into view, after the current drag callbacks have returned.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.DragGridFolder;

final class DelayedRefreshRunnable implements Runnable {
    final BookShelfDragListener listener;
    final int targetPosition;

    DelayedRefreshRunnable(BookShelfDragListener listener, int targetPosition) {
        this.listener = listener;
        this.targetPosition = targetPosition;
    }

    @Override
    public void run() {
        DragGridFolder folderView = listener.fragment.folderView;
        folderView.scrollIntoView();
    }
}
