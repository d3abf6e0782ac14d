/*
 * Clears the view's rotateAnimation reference when the animation ends; animation start and repeat
 * do nothing.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

final class ViewAnimationEndListener implements Animation.AnimationListener
{
	final GoldCoinTaskWebView_v2 view;
	ViewAnimationEndListener(GoldCoinTaskWebView_v2 referer)
	{
		view = referer;
	}
	@Override
	public final void onAnimationEnd(Animation animation) 
	{
		view.rotateAnimation = null;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
