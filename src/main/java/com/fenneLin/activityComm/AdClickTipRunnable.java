/*
 * Shows the ad-click tip again with true as the first argument, one second after
 * ProgressCheckRunnable posts it, unless the task view is finishing.
 */
package com.fenneLin.activityComm;

final class AdClickTipRunnable implements Runnable
{
	final ProgressCheckRunnable checkRunnable;
	AdClickTipRunnable(ProgressCheckRunnable self)
	{
		checkRunnable = self;
	}
	@Override
	public final void run()
	{
		if(!checkRunnable.thread.view.isFinishing())
			checkRunnable.thread.view.showTipsPanel(true, checkRunnable.thread.view.tipText, "选择广告点击继续浏览");
	}
}
