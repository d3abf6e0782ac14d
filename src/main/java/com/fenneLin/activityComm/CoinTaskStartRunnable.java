/*
 * Starts the progress on the web view held by its WidthAnimatorListenerV2 when run.
 */
package com.fenneLin.activityComm;

final class CoinTaskStartRunnable implements Runnable
{
	final WidthAnimatorListenerV2 holder;
	CoinTaskStartRunnable(WidthAnimatorListenerV2 referrer)
	{
		holder = referrer;
	}
	@Override
	public final void run()
	{
	    holder.webView.startProgress();
	}
}
