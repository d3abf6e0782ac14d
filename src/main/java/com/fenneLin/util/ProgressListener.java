package com.fenneLin.util;

/** Work run by a ProgressTask: done off the main thread, its progress and result on it. */
public interface ProgressListener
{
	Object onDoTask(Object... params);

	void onProgressUpdate(Object... values);

	void onComplete(Object result, boolean isBreak);
}
