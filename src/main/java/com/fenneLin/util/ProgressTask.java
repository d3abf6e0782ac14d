package com.fenneLin.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a listener's work off the main thread behind a progress dialog with the given message;
 * its result goes back to the listener on the main thread (the work's kind travels in params).
 */
public class ProgressTask
{
	private final Context context;
	private final String message;
	private final ProgressListener listener;
	private final int delay;
	private AsyncTask<Object, Object, Object> task;

	public ProgressTask(Context context, String message, int type, ProgressListener listener, int delay)
	{
		this.context = context;
		this.message = message;
		this.listener = listener;
		this.delay = delay;
	}

	/** Starts the work with params (params[0] is the work's kind for the listener). */
	public final void start(Object[] params)
	{
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		task = new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected void onPreExecute()
			{
				dialog.show();
			}

			@Override
			protected Object doInBackground(Object... p)
			{
				if (delay > 0)
				{
					try
					{
						Thread.sleep(delay);
					}
					catch (InterruptedException e)
					{
						return null;
					}
				}
				return listener.onDoTask(p);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (dialog.isShowing())
					dialog.dismiss();
				listener.onComplete(result, false);
			}

			@Override
			protected void onCancelled()
			{
				if (dialog.isShowing())
					dialog.dismiss();
				listener.onComplete(null, true);
			}
		};
		task.execute(params);
	}
}
