/*
 * Runs shortly after an item of bottomGrid has been added to bottomGrid2. It takes the window
 * position of bottomGrid2's last visible child as the end point, flies the floating copy there
 * from the recorded start, and marks the source index in bottomGrid's adapter for removal.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.GridMenuAdapter;

final class TextReaderTopMenuAnimRunnable implements Runnable {
    final TextReaderTopMenuItemClickListener listener;
    final ImageView view;
    final int[] location;
    final GridMenuAdapter adapter;
    final int index;

    TextReaderTopMenuAnimRunnable(TextReaderTopMenuItemClickListener itemClickListener, ImageView view, int[] info, GridMenuAdapter adapter, int index) {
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
            View lastChild = this.listener.reader.bottomGrid2.getChildAt(this.listener.reader.bottomGrid2.getLastVisiblePosition() - this.listener.reader.bottomGrid2.getFirstVisiblePosition());
            if (lastChild != null) {
                lastChild.getLocationInWindow(location);
            } else {
                this.listener.reader.bottomGrid2.getLocationInWindow(location);
            }
            // bottomGrid is passed as the source, so the end of the animation shows the item in
            // bottomGrid2 and removes it from bottomGrid.
            TextReader.playFlyAnimation(this.listener.reader, this.view, this.location, location, this.listener.reader.bottomGrid);
            this.adapter.markRemoving(this.index);
            return;
        } catch (Exception localException) {
        }
    }
}
