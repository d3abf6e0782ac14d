package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Counts vertical swipes as reward progress; it always returns false so the touch still reaches
 * the view.
 */
final class SwipeTouchListener implements View.OnTouchListener {
	 final RewardWebFragment host;
	 SwipeTouchListener(RewardWebFragment host) { this.host = host; }
	 
	 @Override
	  public final boolean onTouch(View v, MotionEvent event) {
	   switch (event.getAction()) {
	   case MotionEvent.ACTION_DOWN:
	    host.touchDownY = event.getY();
	    
	    break;

	   case MotionEvent.ACTION_UP:
	    host.touchUpY = event.getY();
	    // Monitor mode 1 only counts swipes while the panel shows and loadFailed is set, and never
	    // reaches the normal path below.
	    if (host.monitorMode == 1) {
			   if (host.h5Reader != null && host.h5Reader.panelView != null) {
				    if (host.h5Reader.panelView.getVisibility() == View.VISIBLE) {
				     // A swipe means a move of more than 50 pixels between down and up.
				     if (Math.abs(host.touchUpY - host.touchDownY) > 50) {
				      if (host.loadFailed) {
				       if (host.progressStep == 1) {
				        host.targetAngle += 120; 
				       } else if (host.progressStep == 2) {
				        host.targetAngle = 360; 
				       }
				       if (!host.rewarding) {
				        RewardWebFragment.advanceRewardAnimation(host);
				       }
				       host.progressStep++;
				      }
				     }
				    }
				} 
			   return false;
			  }
	    if (!host.nearBottom || host.progressStep > host.scrollLevel) {
	     return false;
	    }
	    if (Math.abs(host.touchUpY - host.touchDownY) > 50) {
	     if (host.progressStep == 1) {
	      host.targetAngle += host.angleStep1; 
	     } else if (host.progressStep == 2) {
	      host.targetAngle += host.angleStep2;
	     } else if (host.progressStep == 3) {
	      host.targetAngle += host.angleStep3;
	     }
	     if (!host.rewarding) {
	      host.startRewardTimer();
	     }
	     host.progressStep++;
	    }
	    break;
	   }
	   return false;
	  }
}
