/*
 * Installed on the shelf grid once a book is dragged out of a folder. It forwards the grid's
 * folder open and close events to the folder view's drag grid, passing the shelf grid, the
 * position and the animate flag along.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;
import com.fenneLin.views.DragFolderCallback;

final class DragGridListener implements DragFolderCallback {
    final BookShelfDragListener listener;
    
    DragGridListener(BookShelfDragListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onFolderOpened(ViewGroup view, int position, boolean animate) {
        listener.fragment.folderView.getDragGrid().expandFolder(view, listener.fragment.gridView, position, animate);
    }
    
    @Override
    public void onFolderClosed(ViewGroup view, int position, boolean animate) {
        listener.fragment.folderView.getDragGrid().collapseFolder(view, listener.fragment.gridView, position, animate);
    }
}
