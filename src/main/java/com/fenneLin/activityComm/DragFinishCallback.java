/*
 * Installed when the shelf grid becomes the target of a folder drag. When that drag ends, it stops
 * the grid's animation, resets the grid and turns off drops on it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.DragEndCallback;

final class DragFinishCallback implements DragEndCallback {
    
    final BookShelfDragListener listener;

    DragFinishCallback(BookShelfDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragEnd() {
        listener.fragment.gridView.clearAnimation();
        listener.fragment.gridView.reset();
        listener.fragment.gridView.setDropEnabled(false);
    }
}
