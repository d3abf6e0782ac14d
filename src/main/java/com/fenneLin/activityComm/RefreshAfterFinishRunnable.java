/*
 * Restores the task web view's title bar when run, unless the view is already finishing.
 */
package com.fenneLin.activityComm;

final class RefreshAfterFinishRunnable implements Runnable
{
	final GoldCoinTaskWebView_v2 view;
	RefreshAfterFinishRunnable(GoldCoinTaskWebView_v2 referer)
	{
		view = referer;
	}
	@Override
	public final void run()
	{
		if(!view.isFinishing())
			view.restoreTitleBar();
	}
}
