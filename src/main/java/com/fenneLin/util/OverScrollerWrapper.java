/*
 * Adapts android.widget.OverScroller to ScrollerBase, forwarding fling, position and finish calls
 * to the one OverScroller created in the constructor.
 */
package com.fenneLin.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerWrapper extends ScrollerBase {

    /**
     * When true, the next computeScrollOffset advances the scroller one extra step before the step
     * whose result is returned, then clears itself.
     */
    private boolean firstFrame = false;

    protected final OverScroller scroller;

    public OverScrollerWrapper(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public final void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        // Both overscroll distances are 0, so the fling stays within the given min and max.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    @Override
    public boolean computeScrollOffset() {
        if(firstFrame) {
            scroller.computeScrollOffset();
            firstFrame = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public final void abortAnimation() {
        // forceFinished stops the scroller at its current position instead of moving it to the
        // fling's end.
        scroller.forceFinished(true);
    }

    @Override
    public final boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public final int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public final int getCurrY() {
        return scroller.getCurrY();
    }
}
