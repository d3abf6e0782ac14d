/*
 * Checks every 500 ms for up to 5 seconds whether MainSlidingActivity.styleList has an entry at
 * index. When it does, the timer cancels itself and adds that style to the host's pushFragment.
 */
package com.fenneLin.activityComm;

import android.os.CountDownTimer;

final class ShelfAutoOpenTimer extends CountDownTimer {
    final int index;
    final BookshelfFragment host;

    ShelfAutoOpenTimer(BookshelfFragment shelf, int idx) {
        super(5000, 500);
        this.host = shelf;
        this.index = idx;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The activity must still exist and not be finishing. If the list never reaches past
        // index, the timer simply expires, since onFinish is empty.
        if (this.host.activity != null && !this.host.activity.isFinishing() && MainSlidingActivity.styleList.size() > this.index) {
            cancel();
            // The boolean argument is true only for index 0.
            this.host.pushFragment.addStyle(MainSlidingActivity.styleList.get(this.index), this.index == 0);
        }
    }
}
