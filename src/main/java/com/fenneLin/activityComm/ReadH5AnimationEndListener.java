/*
 * Clears the web view activity's rotateAnim reference when that animation ends; start and repeat
 * do nothing.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

final class ReadH5AnimationEndListener implements Animation.AnimationListener
{
    final ReadH5WebView view;
    
    ReadH5AnimationEndListener(final ReadH5WebView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Runs only on a normal end; a reference is kept as long as the animation hasn't finished.
        this.view.rotateAnim = null;
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
