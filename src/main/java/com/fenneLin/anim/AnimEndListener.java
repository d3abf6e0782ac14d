package com.fenneLin.anim;

import android.view.animation.Animation;

/** An AnimationListener for those that only act when the animation ends. */
public abstract class AnimEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
