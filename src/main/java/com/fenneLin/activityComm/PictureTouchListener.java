/*
 * Forwards every touch on the attached view to the picture browser's pager, so swipes there page
 * through the images; the pager's result becomes the listener's result.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

final class PictureTouchListener implements View.OnTouchListener {
	final WebPictureBrowserFragment fragment;
	PictureTouchListener(WebPictureBrowserFragment f) {
		fragment = f;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.pager.dispatchTouchEvent(event);
	}
}
