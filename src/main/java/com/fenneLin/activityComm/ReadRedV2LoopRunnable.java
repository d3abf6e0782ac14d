/*
 * Mirror of ReadRedV1LoopRunnable: row 2 slides up and out while row 1 rises back from below, both
 * over 300 ms. ReadRedV1AnimListener, attached to row 1, refills row 2 and schedules the next
 * swap.
 */
package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;

final class ReadRedV2LoopRunnable implements Runnable {
    final ReadRedV2AnimListener listener;

    ReadRedV2LoopRunnable(ReadRedV2AnimListener readRedV2AnimListener) {
        this.listener = readRedV2AnimListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Row 2 leaves upward, and row 1, which left upward before, re-enters from below.
        ObjectAnimator.ofFloat(this.listener.owner.readRedLayoutV2, "translationY", 0.0f, -this.listener.owner.slideDistance).setDuration(300L).start();
        try {
            ObjectAnimator obj = ObjectAnimator.ofFloat(this.listener.owner.readRedLayoutV1, "translationY", this.listener.owner.slideDistance, 0.0f).setDuration(300L);
            obj.addListener(new ReadRedV1AnimListener(this.listener.owner));
            obj.start();
        } catch (Exception e) {
        }
    }
}
