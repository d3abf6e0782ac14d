/*
 * Clears the owning task screen's rotateAnim reference when an Animation ends, so the field is
 * null again after each run; start and repeat events are ignored.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

final class AnimationEndClearer implements Animation.AnimationListener {
    final GoldCoinTaskWebView webView;

    AnimationEndClearer(GoldCoinTaskWebView inst) {
        webView = inst;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        webView.rotateAnim = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
