/*
 * Background thread that adds one to the view's progress on each pass and pushes it to the circle
 * widget, sleeping totalSteps milliseconds each time.
 */
package com.fenneLin.activityComm;

final class ProgressThreadV2 extends Thread
{
	final GoldCoinTaskWebView_v2 view;
	ProgressThreadV2(GoldCoinTaskWebView_v2 self)
	{
		super();
		view = self;
	}
	@Override
	public final void run()
	{
		do {
			view.currentProgress++;
			// Reaching baseAngle clamps the progress, ends the loop through loading, and hands the
			// check to the UI thread.
			if (view.currentProgress >= view.baseAngle) 
			{
				view.loading = false;
				view.currentProgress = view.baseAngle;
				if (!view.isFinishing()) 
					view.runOnUiThread(new ProgressCheckRunnable(this));
			}
			if(view.circleProgress != null)
			{
				view.circleProgress.setProgress(view.currentProgress);
			}
			try {
				Thread.sleep(view.totalSteps);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (view.loading);
	}
}
