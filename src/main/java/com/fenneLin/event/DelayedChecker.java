package com.fenneLin.event;

import android.os.Handler;
import android.os.Looper;

/** After a delay, tells the shelf to check its books against the database again. */
public final class DelayedChecker {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Runnable check = new Runnable() {
		@Override
		public void run() {
			EventCenter.post(EventCenter.SHELF);
		}
	};

	private DelayedChecker() {
	}

	/** A later call replaces a pending one. */
	public static void schedule(long delayMs) {
		handler.removeCallbacks(check);
		handler.postDelayed(check, delayMs);
	}
}
