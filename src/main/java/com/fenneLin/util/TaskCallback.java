package com.fenneLin.util;

/** Work done by a BackgroundTask: onDoTask off the main thread, the rest on it. */
public interface TaskCallback {
	Object onDoTask(Object... params);

	void onProgressUpdate(Object... values);

	void onComplete(Object result, boolean canceled);
}
