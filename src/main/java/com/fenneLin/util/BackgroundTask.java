/*
 * Runs callback.onDoTask on a new thread, then posts to the main thread to pass its result and the
 * canceled flag to callback.onComplete. With a message, a delayed main-thread post may show a
 * progress dialog first. The completion post removes that pending post and dismisses any dialog
 * before completing, so dialog is only touched on the main thread.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a TaskCallback's work on a thread. With a message, a progress dialog shows once the work
 * takes longer than showAfter tenths of a second.
 */
public class BackgroundTask {
	private final Activity activity;
	private final String message;
	private final int showAfter;
	private final TaskCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only read when completing: cancel() does not stop onDoTask, it only changes what onComplete
	 * is told.
	 */
	private volatile boolean canceled;
	private ProgressDialog dialog;

	public BackgroundTask(TaskCallback callback) {
		this(null, null, 0, callback, 0);
	}

	public BackgroundTask(Activity activity, String message, int showAfter, TaskCallback callback, int taskId) {
		this.activity = activity;
		this.message = message;
		this.showAfter = showAfter;
		this.callback = callback;
	}

	public void cancel() {
		canceled = true;
	}

	public void execute(final Object... params) {
		final Runnable showDialog = new Runnable() {
			@Override
			public void run() {
				if (activity != null && !activity.isFinishing()) {
					dialog = ProgressDialog.show(activity, null, message);
				}
			}
		};
		if (message != null) {
			// showAfter counts tenths of a second, so 15 gives a 1500 ms delay before the dialog
			// appears.
			handler.postDelayed(showDialog, showAfter * 100L);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = callback.onDoTask(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(showDialog);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						callback.onComplete(result, canceled);
					}
				});
			}
		}).start();
	}
}
