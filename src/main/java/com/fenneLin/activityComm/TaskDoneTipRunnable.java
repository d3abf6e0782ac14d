/*
 * Shows the task-done tip again with true as the first argument, one second after
 * ProgressCheckRunnable posts it, unless the view is finishing.
 */
package com.fenneLin.activityComm;

final class TaskDoneTipRunnable implements Runnable
{
	final ProgressCheckRunnable checkRunnable;
	TaskDoneTipRunnable(ProgressCheckRunnable self)
	{
		checkRunnable = self;
	}
	@Override
	public final void run()
	{
		if(!checkRunnable.thread.view.isFinishing())
			checkRunnable.thread.view.showTipsPanel(true, checkRunnable.thread.view.tipText, "完成了1次点击任务，返回重新开始");

	}
}
