package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;

/**
 * Starts the banner rotation about 4 seconds after the first barrage delivery. Row 1 slides up and
 * out while row 2 slides in from below. ReadRedV2AnimListener then refills row 1, so with entries
 * 0 and 1 already shown, row 1 gets entry 2.
 */
final class ReadRedV1StartRunnable implements Runnable {
    final BookStoreHomeFragment owner;

    ReadRedV1StartRunnable(BookStoreHomeFragment bookStoreHomeFragment) {
        this.owner = bookStoreHomeFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Slide the first banner out and the second one in
        ObjectAnimator.ofFloat(this.owner.readRedLayoutV1, "translationY", 0.0f, -this.owner.slideDistance).setDuration(300L).start();
        try {
            // Row 2 starts one row height below its place and ends at 0, so the two rows move
            // together.
            ObjectAnimator obj = ObjectAnimator.ofFloat(this.owner.readRedLayoutV2, "translationY", this.owner.slideDistance, 0.0f).setDuration(300L);
            obj.addListener(new ReadRedV2AnimListener(this.owner));
            obj.start();
        } catch (Exception e) {
        }
    }
}
