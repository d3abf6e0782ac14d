/*
 * Switches the shelf between list and grid display by setting visibility, then notifies whichever
 * adapter is now shown. Last, it plays a 200 ms FlipAnimation on scrollLayout about its centre.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.view.View;

import com.fenneLin.anim.FlipAnimation;

final class ShelfRefreshRunnable implements Runnable {
    final BookshelfFragment host;

    ShelfRefreshRunnable(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void run() {
        BaseAdapter ad2;
        // The size is read when the runnable runs; an unmeasured layout gives 0 for both values.
        float cx = host.scrollLayout.getWidth() / 2.0f;
        float cy = host.scrollLayout.getHeight() / 2.0f;
        if (BookshelfFragment.isListMode()) {
            this.host.listView.setVisibility(View.VISIBLE);
            this.host.gridView.setVisibility(View.GONE);
            ad2 = (BaseAdapter) this.host.listView.getAdapter();
            // A missing adapter only skips the notify; the visibility switch and the animation
            // still happen.
            if (ad2 != null) {
                ad2.notifyDataSetChanged();
            }
        } else {
            this.host.gridView.setVisibility(View.VISIBLE);
            this.host.listView.setVisibility(View.GONE);
            ad2 = (BaseAdapter) this.host.gridView.getAdapter();
            if (ad2 != null) {
                ad2.notifyDataSetChanged();
            }
        }
        // An even gridFlipState turns from 90 to 0 degrees and an odd one from 270 to 360, and the
        // other arguments are the same in both cases. A negative odd value gives -1 here and also
        // takes the second branch.
        FlipAnimation rAnim = this.host.gridFlipState % 2 == 0 ? new FlipAnimation(90.0f, 0.0f, cx, cy, 310.0f, false) : new FlipAnimation(270.0f, 360.0f, cx, cy, 310.0f, false);
        rAnim.setDuration(200);
        this.host.scrollLayout.startAnimation(rAnim);
    }
}
