package com.fenneLin.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: counts the started ones to tell MyApplication when the app leaves
 * or comes back to the foreground, and keeps the long-lived screens (main screen, reader) that
 * registered themselves.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	private static final ActivityTracker instance = new ActivityTracker();
	private final List<Activity> screens = new ArrayList<Activity>();
	private Application application;
	private int startedCount = 0;

	public static ActivityTracker getInstance() {
		return instance;
	}

	public final void start() {
		if (application != null)
			return;
		application = MyApplication.getInstance();
		application.registerActivityLifecycleCallbacks(this);
	}

	public final void stop() {
		if (application != null)
			application.unregisterActivityLifecycleCallbacks(this);
		application = null;
		startedCount = 0;
		screens.clear();
	}

	public final void register(Activity activity) {
		if (!screens.contains(activity))
			screens.add(activity);
	}

	public final void unregister(Activity activity) {
		screens.remove(activity);
	}

	/** True while at least one of the app's activities is started (visible). */
	public final boolean isForeground() {
		return startedCount > 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount++;
		// The first visible activity after none: the app came back.
		if (startedCount == 1 && MyApplication.getInstance() != null)
			MyApplication.getInstance().onForegroundChanged(false);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedCount > 0)
			startedCount--;
		// None visible any more: MyApplication checks shortly whether the app really left.
		if (startedCount == 0 && MyApplication.getInstance() != null)
			MyApplication.getInstance().onForegroundChanged(true);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityResumed(Activity activity) {}

	@Override
	public void onActivityPaused(Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public void onActivityDestroyed(Activity activity) {
		screens.remove(activity);
	}
}
