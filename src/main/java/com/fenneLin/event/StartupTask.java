package com.fenneLin.event;

import android.os.Handler;
import android.os.Looper;

/** Startup of the shelf page, once per process (or again when forced): the welcome event. */
public final class StartupTask {
	private static boolean done;

	private StartupTask() {
	}

	public static synchronized void run(boolean force, int delayMs) {
		if (done && !force) {
			return;
		}
		done = true;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				EventCenter.post(EventCenter.WELCOME);
			}
		}, delayMs);
	}
}
