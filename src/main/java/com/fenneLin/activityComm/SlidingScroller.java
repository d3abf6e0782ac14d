/*
 * Scroller for the main pager that replaces the requested duration with its own 600 ms only when a
 * scroll spans exactly the screen width.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

final class SlidingScroller extends Scroller {
    final MainSlidingActivity activity;
    public SlidingScroller(MainSlidingActivity activity, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.activity = activity;
    }
    private int duration = 600;
    @Override
    public void startScroll(int startX, int startY, int dx, int dy,int duration) {
        // a full-screen-width scroll uses the fixed slower duration
        if (com.fenneLin.util.ScreenInfo.getDisplayMetrics().widthPixels == Math.abs(dx)) {
            // Example: on a 1080-pixel-wide screen, a dx of -1080 uses 600 ms, while a dx of 540
            // keeps the caller's duration.
            super.startScroll(startX, startY, dx, dy,this.duration);
        }else {
            super.startScroll(startX, startY, dx, dy,duration);
        }
    }
}
