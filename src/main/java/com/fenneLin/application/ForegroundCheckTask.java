package com.fenneLin.application;

import com.fenneLin.manager.ActivityTracker;

/**
 * Posted shortly after the last activity stopped: if none came back meanwhile the app is in the
 * background, so the time is noted and the foreground service keeps the process running.
 */
final class ForegroundCheckTask implements Runnable {
	final MyApplication app;

	ForegroundCheckTask(MyApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		if (!ActivityTracker.getInstance().isForeground() && MyApplication.backgroundTimestamp == -1) {
			MyApplication.backgroundTimestamp = System.currentTimeMillis();
			app.updateForegroundService(true);
		}
	}
}
