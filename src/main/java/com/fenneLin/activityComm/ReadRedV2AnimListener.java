/*
 * Runs when row 2 has slid into view and row 1 is out of sight. It refills row 1 with the next
 * entry and, 3 seconds later, starts ReadRedV2LoopRunnable to slide row 1 back in.
 */
package com.fenneLin.activityComm;

import android.animation.Animator;

final class ReadRedV2AnimListener implements Animator.AnimatorListener {
    final BookStoreHomeFragment owner;

    ReadRedV2AnimListener(BookStoreHomeFragment bookStoreHomeFragment) {
        this.owner = bookStoreHomeFragment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator arg0) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator arg0) {
        // Row 1 is hidden at this point, so changing its text and icon is not seen.
        this.owner.showBarrage(this.owner.redAnivV1, this.owner.redTitleV1, this.owner.redTitleTipsV1);
        // The 3-second delay is how long row 2 stays in view before the rows swap.
        this.owner.readRedLayoutV2.postDelayed(new ReadRedV2LoopRunnable(this), 3000L);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator arg0) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator arg0) {
    }
}
