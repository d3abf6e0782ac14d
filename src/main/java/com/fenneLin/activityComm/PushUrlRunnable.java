/*
 * Routes a push bundle in order: a push_url opens through PushRouter.openUrl, otherwise a
 * push_activity opens that activity, and otherwise the bundle goes to
 * MainSlidingActivity.openFromBundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenneLin.push.PushRouter;

final class PushUrlRunnable implements Runnable
{
	final MainSlidingActivity activity;
	final Bundle bundle;
	PushUrlRunnable(MainSlidingActivity mainSlidingActivity, Bundle _bundle)
	{
		activity = mainSlidingActivity;
		bundle = _bundle;
	}
	@Override
	public final void run()
	{
		String url = bundle.getString("push_url", "");
		String action = bundle.getString("push_activity", "");
		// The URL wins when both keys are set.
		if(!TextUtils.isEmpty(url))
		{
			PushRouter.openUrl(url); 
		}
		else if(!TextUtils.isEmpty(action))
		{
			PushRouter.openActivity(action);
		}
		else
		{
			MainSlidingActivity.openFromBundle(activity, bundle);//点击推送启动app   
		}
	}
}
