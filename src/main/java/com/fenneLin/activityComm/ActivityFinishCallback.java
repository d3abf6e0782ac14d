/*
 * Closes the held MainSlidingActivity whenever the finish listener fires, ignoring the reason code
 * it is given.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

final class ActivityFinishCallback implements ActivityFinishListener
{
	final MainSlidingActivity activity;
	ActivityFinishCallback(MainSlidingActivity self)
	{
		activity = self;
	}
	@Override
	public final void onFinish(int reason) {
		activity.finish();
	}
}
