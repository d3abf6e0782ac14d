/*
 * Counts vertical swipes while the progress layout is visible and counting is on: each swipe
 * longer than 50 pixels raises animDuration, the cap ProgressThread counts progressOffset up to,
 * and starts the timer if it is not running.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

final class GoldCoinSwipeTouchListener implements View.OnTouchListener
{
	final GoldCoinTaskWebView webView;
	float downY;
	GoldCoinSwipeTouchListener(GoldCoinTaskWebView inst)
	{
		webView=inst;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upY = event.getY();
			if(null!=webView.progressLayout&&webView.progressLayout.getVisibility()==View.VISIBLE)//动画在显示
			{
				if(Math.abs(upY - downY) > 50 && webView.isCounting)
				{
					// Stage 1 adds 120 to the cap and stage 2 sets it to 360; later swipes only
					// advance stage. E.g. a cap of 0 becomes 120, then 360.
					if(webView.stage==1)webView.animDuration += 120;
					else if(webView.stage==2)webView.animDuration = 360;
					if(!webView.isTimerRunning)
					{
						GoldCoinTaskWebView.startTimer(webView);
					}
					webView.stage++;
				}
			}
			break;
		}
		// Returns false so the touched view still handles the event itself.
		return false;
	}
}
