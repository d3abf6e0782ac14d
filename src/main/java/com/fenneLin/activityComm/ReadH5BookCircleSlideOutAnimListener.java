/*
 * Finishes the slide-out that ReadH5BookCircleSlideOutClickListener starts; it is attached only to
 * the scaleY animator. Both end and cancel collapse virtualRoot and hide the panel, and only end
 * calls showVirtualButton.
 */
package com.fenneLin.activityComm;

import android.animation.Animator;
import android.view.View;

final class ReadH5BookCircleSlideOutAnimListener implements Animator.AnimatorListener
{
    final ReadH5BookCircleSlideOutClickListener owner;
    
    ReadH5BookCircleSlideOutAnimListener(final ReadH5BookCircleSlideOutClickListener owner) {
        this.owner = owner;
    }
    
    /**
     * Android follows a cancel with onAnimationEnd, so the virtual button is still shown after a
     * cancel.
     */
    @Override
    public final void onAnimationCancel(final Animator animator) {
        this.owner.view.virtualRoot.setExpanded(false);
        this.owner.view.bookcircleRootAnim.setVisibility(View.GONE);
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.owner.view.virtualRoot.setExpanded(false);
        this.owner.view.bookcircleRootAnim.setVisibility(View.GONE);
        this.owner.view.showVirtualButton();
    }
    
    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
    }
}
