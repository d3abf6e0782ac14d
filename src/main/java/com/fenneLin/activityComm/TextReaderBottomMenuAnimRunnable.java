/*
 * Runs shortly after an item of bottomGrid2 has been added to bottomGrid. It takes the window
 * position of bottomGrid's last visible child as the end point, starts the reader's fly animation
 * of the floating copy from the recorded start, and marks the source index in bottomGrid2's
 * adapter for removal.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.GridMenuAdapter;

final class TextReaderBottomMenuAnimRunnable implements Runnable {
    final TextReaderBottomMenuItemClickListener listener;
    final ImageView view;
    final int[] location;
    final GridMenuAdapter adapter;
    final int index;

    TextReaderBottomMenuAnimRunnable(TextReaderBottomMenuItemClickListener itemClickListener, ImageView view, int[] info, GridMenuAdapter adapter, int index) {
        this.listener = itemClickListener;
        this.view = view;
        this.location = info;
        this.adapter = adapter;
        this.index = index;
    }

    public final void run() {
        // Any exception is dropped here, leaving the animation unplayed and the item unmarked.
        try {
            int[] location = new int[2];
            // When no last child is laid out yet, the grid's own position is used as the target.
            View lastChild = this.listener.reader.bottomGrid.getChildAt(this.listener.reader.bottomGrid.getLastVisiblePosition() - this.listener.reader.bottomGrid.getFirstVisiblePosition());
            if (lastChild != null) {
                lastChild.getLocationInWindow(location);
            } else {
                this.listener.reader.bottomGrid.getLocationInWindow(location);
            }
            // The location field holds the start point recorded by the click listener; bottomGrid2
            // is passed as the grid the item leaves.
            TextReader.playFlyAnimation(this.listener.reader, this.view, this.location, location, this.listener.reader.bottomGrid2);
            // Marking only flags the index; removeMarked in TextReaderPageAnimListener deletes it
            // when the animation ends.
            this.adapter.markRemoving(this.index);
            return;
        } catch (Exception localException) {
        }
    }
}
