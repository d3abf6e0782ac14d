package com.fenneLin.activityComm;

import android.animation.Animator;
import android.view.View;

final class ReadH5SlideOutAnimListener2 implements Animator.AnimatorListener
{
    final ReadH5SlideOutClickListener2 owner;
    
    ReadH5SlideOutAnimListener2(final ReadH5SlideOutClickListener2 owner) {
        this.owner = owner;
    }
    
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
