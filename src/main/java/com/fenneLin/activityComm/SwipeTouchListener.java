/*
 * Counts vertical swipes on the host's view to move its reward progress forward. Each swipe of
 * more than 50 pixels raises the target angle, starts a timer if none is running and moves to the
 * next segment. The event is never consumed.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
	 final RewardWebFragment host;
	 SwipeTouchListener(RewardWebFragment host) { this.host = host; }
	 
	 @Override
	  public final boolean onTouch(View v, MotionEvent event) {
	   switch (event.getAction()) {
	   case MotionEvent.ACTION_DOWN:
	    // The Y coordinate at touch-down is kept in lastTouchX and compared with the Y coordinate
	    // at lift, so only vertical travel counts.
	    host.lastTouchX = event.getY();
	    
	    break;

	   case MotionEvent.ACTION_UP:
	    host.lastTouchY = event.getY();
	    // In monitor mode 1, a swipe counts only while the progress layout is visible and the page
	    // is scrolled to the bottom. Segment 1 adds 120 degrees and segment 2 sets 360.
	    if (host.monitorMode == 1) {
			   if (host.h5Reader != null && host.h5Reader.progressLayout != null) {
				    if (host.h5Reader.progressLayout.getVisibility() == View.VISIBLE) {
				     if (Math.abs(host.lastTouchY - host.lastTouchX) > 50) {
				      if (host.scrolledToBottom) {
				       if (host.currentSegment == 1) {
				        host.targetAngle += 120; 
				       } else if (host.currentSegment == 2) {
				        host.targetAngle = 360; 
				       }
				       if (!host.rewarding) {
				        RewardWebFragment.startMonitorTimer(host);
				       }
				       host.currentSegment++;
				      }
				     }
				    }
				} 
			   return false;
			  }
	    // Otherwise, swipes stop counting once currentSegment passes segmentLevel; with level 3,
	    // the fourth swipe is ignored.
	    if (!host.needScroll || host.currentSegment > host.segmentLevel) {
	     return false;
	    }
	    if (Math.abs(host.lastTouchY - host.lastTouchX) > 50) {
	     if (host.currentSegment == 1) {
	      host.targetAngle += host.durationSeconds1; 
	     } else if (host.currentSegment == 2) {
	      host.targetAngle += host.durationSeconds2;
	     } else if (host.currentSegment == 3) {
	      host.targetAngle += host.durationSeconds3;
	     }
	     if (!host.rewarding) {
	      host.startRewardTimer();
	     }
	     host.currentSegment++;
	    }
	    break;
	   }
	   return false;
	  }
}
