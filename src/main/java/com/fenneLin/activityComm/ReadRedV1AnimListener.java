/*
 * Runs when row 1 has slid back into view and row 2 is out of sight. It refills row 2 with the
 * next entry and, 3 seconds later, starts ReadRedV1LoopRunnable to slide row 1 out again.
 * ReadRedV2LoopRunnable attaches this listener.
 */
package com.fenneLin.activityComm;

import android.animation.Animator;

final class ReadRedV1AnimListener implements Animator.AnimatorListener {
    final BookStoreHomeFragment owner;

    ReadRedV1AnimListener(BookStoreHomeFragment bookStoreHomeFragment) {
        this.owner = bookStoreHomeFragment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator arg0) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator arg0) {
        // Row 2 is hidden at this point, so its content changes without being seen.
        this.owner.showBarrage(this.owner.redAnivV2, this.owner.redTitleV2, this.owner.redTitleTipsV2);
        // The 3-second delay is how long row 1 stays in view.
        this.owner.readRedLayoutV1.postDelayed(new ReadRedV1LoopRunnable(this), 3000L);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator arg0) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator arg0) {
    }
}
