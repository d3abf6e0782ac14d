/*
 * Lets the user drag a view by changing its RelativeLayout margins, and treats a short tap on the
 * circular progress area as a request to expand the panel. ACTION_DOWN stores the start position,
 * the start time and the finger's offset from the view's margins in fields of the host fragment.
 * ACTION_MOVE and ACTION_UP read those fields back, so a gesture has to begin with DOWN for the
 * later events to be measured correctly.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class DragTouchListener implements View.OnTouchListener {
	final RewardWebFragment host;
	DragTouchListener(RewardWebFragment f) {
		host = f;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int rawx = (int) event.getRawX();
		int rawy = (int) event.getRawY();
		
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				host.startX = event.getRawX();
				host.startY = event.getRawY();
				host.startTime = System.currentTimeMillis();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// The finger's offset from the view's top-left margin lets the view keep its grip
				// point while it moves; e.g. raw x 300 with leftMargin 250 stores 50.
				host.dragX = rawx - lp.leftMargin;
				host.dragY = rawy - lp.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				int left = rawx - host.dragX;
				int top = rawy - host.dragY;
				
				// The left margin is clamped to the range from -panelLeftLimit to panelLeftMargin,
				// and the top margin to the range from 0 to maxPanelHeight.
				if (left > host.panelLeftMargin) {
					left = host.panelLeftMargin;
				}
				
				if (left < -host.panelLeftLimit) {
					left = -host.panelLeftLimit;
				}
				
				if (top > host.maxPanelHeight) {
					top = host.maxPanelHeight;
				}
				if (top < 0) {
					top = 0;
				}
				layoutParams.leftMargin = left;
				layoutParams.topMargin = top;
				view.setLayoutParams(layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				long endTime = System.currentTimeMillis();
				long durTime = endTime - host.startTime;
				// a short, nearly motionless touch counts as a tap
				if (Math.abs(event.getRawX() - host.startX) < 5 && Math.abs(event.getRawY() - host.startY) < 5 && durTime < 300) {
					// Whether a touch counts as a tap is judged from its raw screen coordinates;
					// e.g. 3 px of movement in 200 ms qualifies, but 6 px or 350 ms does not.
					if (RewardWebFragment.isPointInView(host.h5Reader.circleProgressLayout, (int)event.getRawX(), (int)event.getRawY())) {
						RewardWebFragment.expandPanel(host, host.monitorMode == 1);
						host.toggleCurrentTask2();
					}
				}
			default:
				break;
		}
		// Returning true consumes every event, so this view keeps receiving the MOVE and UP events
		// of its gesture.
		return true;
	}
}
