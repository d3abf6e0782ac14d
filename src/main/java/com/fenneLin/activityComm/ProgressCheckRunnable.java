/*
 * Runs on the UI thread once progress reaches the base angle. At 360 it requests the reward; at
 * the previous step's angle it shows the task-done tip; at the target angle on depth 2 with one
 * visited URL it shows the ad-click tip.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ProgressCheckRunnable implements Runnable
{
	final ProgressThreadV2 thread;
	ProgressCheckRunnable(ProgressThreadV2 self)
	{
		thread = self;
	}
	@Override
	public final void run()
	{
		// Nothing happens when the progress panel is missing or not visible.
		if(thread.view.progressBarLayout == null || thread.view.progressBarLayout.getVisibility() != View.VISIBLE)
			return;
		if(thread.view.currentProgress >= 360.0f)
		{
			thread.view.requestTaskReward();
			thread.view.finished = true;
		}
		else if(thread.view.currentProgress == thread.view.angles[thread.view.currentIndex - 1])
		{
			thread.view.showTipsPanel(false, thread.view.tipText, "完成了1次点击任务，返回重新开始");
			thread.view.progressBarLayout.postDelayed(new TaskDoneTipRunnable(this), 1000);
			thread.view.finished = true;
		}
		else if(thread.view.currentProgress == thread.view.targetAngle && thread.view.depth == 2 && thread.view.visitedUrls.size() == 1)
		{
			thread.view.showTipsPanel(false, thread.view.tipText, "选择广告点击继续浏览");
			thread.view.progressBarLayout.postDelayed(new AdClickTipRunnable(this), 1000);
		}
	}
}
