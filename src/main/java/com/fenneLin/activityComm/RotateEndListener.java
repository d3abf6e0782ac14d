/*
 * Clears the web view activity's rotateAnim field when a rotation animation ends, so the field is
 * null again after each run. Start and repeat events are ignored.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

final class RotateEndListener implements Animation.AnimationListener {
    final ReadH5WebView activity;

    RotateEndListener(ReadH5WebView readH5WebView) {
        this.activity = readH5WebView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        this.activity.rotateAnim = null;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
