/*
 * Lets the user drag the coin view inside a RelativeLayout by rewriting its left and top margins,
 * and treats a short, nearly still tap inside the circle layout as a click that expands the tips.
 * Down stores the raw touch point, the time and the finger's offset from the view's margins in
 * fields of the owning screen; move and up read those fields back, so both rely on a down event
 * having run first.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.fenneLin.util.DisplayUtil;

final class GoldCoinDragTouchListener implements View.OnTouchListener
{
	final GoldCoinTaskWebView webView;
	GoldCoinDragTouchListener(GoldCoinTaskWebView inst)
	{
		webView=inst;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		final int en_x = (int) event.getRawX();
		final int en_y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				webView.progressValue = event.getRawX();
				webView.progressRate = event.getRawY();
				webView.startTime = System.currentTimeMillis();
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// Offset of the finger from the view's margins; e.g. raw x 300 with leftMargin 250
				// stores 50, so during move the view stays under the same point of the finger.
				webView.progressTotal = en_x-lp2.leftMargin;
				webView.progressStep = en_y-lp2.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
			{
				RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) view.getLayoutParams();
				int disX = en_x-webView.progressTotal;
				int disY = en_y-webView.progressStep;
				// Left margin is clamped to the range from -collapseMargin to expandMargin, and
				// top margin to the range from 0 to tipsMargin.
				if(disX>webView.expandMargin)disX=webView.expandMargin;
				if(disX<-webView.collapseMargin)disX=-webView.collapseMargin;
				if(disY>webView.tipsMargin)disY=webView.tipsMargin;
				if(disY<0)disY=0;
				lp3.leftMargin=disX;
				lp3.topMargin=disY;
				view.setLayoutParams(lp3);
			}
			break;
			case MotionEvent.ACTION_UP:
				final long endTime = System.currentTimeMillis();
				// a short tap without movement on the circle counts as a click
				if(Math.abs(event.getRawX() - webView.progressValue) < 5f && Math.abs(event.getRawY() - webView.progressRate) < 5f
				&& endTime - webView.startTime < 300 && DisplayUtil.isPointInView(webView.circleLayout, (int) event.getRawX(), (int) event.getRawY()))
				{
					GoldCoinTaskWebView.expandTips(webView);
				}
				break;
		}
		// Consumes every event so this view keeps receiving the move and up events of the gesture.
		return true;
	}
}
