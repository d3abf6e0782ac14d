/*
 * Repeats the opening step of the banner: row 1 slides up and out while row 2 rises from below
 * into place, both over 300 ms. ReadRedV2AnimListener, attached to row 2's animation, continues
 * the cycle, so each step schedules the next.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;

final class ReadRedV1LoopRunnable implements Runnable {
    final ReadRedV1AnimListener listener;

    ReadRedV1LoopRunnable(ReadRedV1AnimListener readRedV1AnimListener) {
        this.listener = readRedV1AnimListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Row 1 ends one row height above its place, out of view.
        ObjectAnimator.ofFloat(this.listener.owner.readRedLayoutV1, "translationY", 0.0f, -this.listener.owner.slideDistance).setDuration(300L).start();
        try {
            ObjectAnimator obj = ObjectAnimator.ofFloat(this.listener.owner.readRedLayoutV2, "translationY", this.listener.owner.slideDistance, 0.0f).setDuration(300L);
            obj.addListener(new ReadRedV2AnimListener(this.listener.owner));
            obj.start();
        } catch (Exception e) {
        }
    }
}
