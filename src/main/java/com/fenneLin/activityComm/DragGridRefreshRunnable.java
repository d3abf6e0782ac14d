/*
 * Posted on the shelf grid after a book is moved out of a folder; when run, on a later turn of the
 * UI thread, it hides the folder view.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.DragGridFolder;

final class DragGridRefreshRunnable implements Runnable {
    final BookShelfDragListener listener;

    DragGridRefreshRunnable(BookShelfDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DragGridFolder folderView = listener.fragment.folderView;
        folderView.setFolderVisible(false);
    }
}
