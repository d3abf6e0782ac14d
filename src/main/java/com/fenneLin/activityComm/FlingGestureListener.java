/*
 * Goes to the parent archive directory on a rightward fling.
 */
package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ZipFileView zipView;
	FlingGestureListener(ZipFileView v) {zipView = v;}

	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end,
			float velocityX, float velocityY) {
		// The fling needs more than 50 px of rightward travel, a horizontal speed above 100, and
		// less vertical than horizontal travel; for example, dx 80 with dy 30 qualifies.
		if(end.getX()-start.getX()>50 && Math.abs(velocityX)>100 && Math.abs(start.getY()-end.getY())<end.getX()-start.getX()){
			zipView.goParentForNoShowMenu();
		}
		return false;
	}

}
