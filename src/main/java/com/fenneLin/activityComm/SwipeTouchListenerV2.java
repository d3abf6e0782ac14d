/*
 * Counts vertical swipes longer than 50 pixels while overscrolling is set and stage has not passed
 * splitMode. Each one adds the segment for the current stage (first, second or third) to
 * baseAngle, starts progress if it is not already loading, and advances stage.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListenerV2 implements View.OnTouchListener
{
	final GoldCoinTaskWebView_v2 webView;
	SwipeTouchListenerV2(GoldCoinTaskWebView_v2 inst)
	{
		webView=inst;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			webView.progressRatio = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			webView.scrollRatio = event.getY();
			if(webView.overscrolling)
			{
				if(webView.stage <= webView.splitMode && Math.abs(webView.scrollRatio - webView.progressRatio) > 50) {
					if(webView.stage==1)webView.baseAngle += webView.firstSegment;
					else if(webView.stage==2)webView.baseAngle += webView.secondSegment;
					else if(webView.stage==3)webView.baseAngle += webView.thirdSegment;
					if(!webView.loading)
					{
						webView.startProgress();
					}
					webView.stage++;
				}
			}
			break;
		}
		// Returns false so the view still scrolls.
		return false;
	}
}
