package com.fenneLin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a listener's task off the main thread behind a progress dialog: onDoTask in the
 * background, onComplete on the main thread once it returned.
 */
public final class ProgressAsyncTask {
	private final Context context;
	private final String title;
	private final String message;
	private final ProgressListener listener;

	public ProgressAsyncTask(Context context, String title, String message, ProgressListener listener) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.listener = listener;
	}

	public final void start(final Object... params) {
		final ProgressDialog dialog = ProgressDialog.show(context, title, message, true, false);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = listener.onDoTask(params);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!(context instanceof Activity) || !((Activity) context).isFinishing())
							dialog.dismiss();
						listener.onComplete(result, false);
					}
				});
			}
		}).start();
	}
}
