/*
 * Opens the screen described by a push notification's bundle through
 * MainSlidingActivity.openFromBundle, deferred until the runnable is run.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

final class HandlePushRunnable implements Runnable
{
	final MainSlidingActivity activity;
	final Bundle bundle;
	HandlePushRunnable(MainSlidingActivity mainSlidingActivity, Bundle _bundle)
	{
		activity = mainSlidingActivity;
		bundle = _bundle;
	}
	@Override
	public final void run()
	{
		MainSlidingActivity.openFromBundle(activity, bundle);//点击推送启动app             
	}
}
