package com.fenneLin.activityManager;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's own record of its open activities, bottom first. The base activities add themselves in
 * onCreate and leave in onDestroy. The starts go out from the top live activity, or from the
 * application with a new task when none is open.
 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();
	private static final ArrayList<Activity> stack = new ArrayList<Activity>();
	private static Context appContext;

	protected ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	/** Drops the activities that are finishing or destroyed; the callers' names for it follow. */
	public static ActivityStack prune() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i);
			if (a.isFinishing() || a.isDestroyed())
				stack.remove(i);
		}
		return instance;
	}

	public static ActivityStack prepare() { return prune(); }
	public static ActivityStack prepareLaunch() { return prune(); }
	public static ActivityStack clear() { return prune(); }
	public static ActivityStack clearStack() { return prune(); }
	public static ActivityStack clearTop() { return prune(); }
	public static ActivityStack clearAbove() { return prune(); }
	public static ActivityStack closeAll() { return prune(); }
	public static ActivityStack refresh() { return prune(); }
	public static ActivityStack reset() { return prune(); }
	public static ActivityStack ensureInstance() { return prune(); }
	public static ActivityStack ensureInitialized() { return prune(); }
	/** Finishes every open activity (a restart, or the guide giving way to the main screen). */
	public static ActivityStack finishAll() { finishAllExcept(null); return prune(); }

	public static void push(Activity activity) {
		stack.remove(activity);
		stack.add(activity);
		appContext = activity.getApplicationContext();
	}

	/** Takes the activity off the stack without finishing it. */
	public static void removeActivity(Activity activity) {
		stack.remove(activity);
	}

	/** The topmost live activity of exactly this class, or null. */
	public static Activity findActivity(Class<?> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i);
			if (a.getClass() == cls && !a.isFinishing())
				return a;
		}
		return null;
	}

	public static Activity find(Class<?> cls) {
		return findActivity(cls);
	}

	public static Activity getTopActivity() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).isFinishing())
				return stack.get(i);
		}
		return null;
	}

	public static int getActivityCount() {
		int n = 0;
		for (Activity a : stack)
			if (!a.isFinishing())
				n++;
		return n;
	}

	/** Live activities bottom to top, over a copy, so callers may finish them while iterating. */
	public static Iterator<Activity> activities() {
		ArrayList<Activity> live = new ArrayList<Activity>();
		for (Activity a : stack)
			if (!a.isFinishing())
				live.add(a);
		return live.iterator();
	}

	public static void finishActivity(Class<?> cls) {
		for (Activity a : new ArrayList<Activity>(stack))
			if (a.getClass() == cls && !a.isFinishing())
				a.finish();
	}

	public static void finishAllExcept(Class<?> cls) {
		for (Activity a : new ArrayList<Activity>(stack))
			if (a.getClass() != cls && !a.isFinishing())
				a.finish();
	}

	/**
	 * Finishes every activity above the topmost live one of this class; with none open, starts one.
	 */
	public static void backTo(Class<?> cls) {
		Activity target = findActivity(cls);
		if (target == null) {
			startActivity(cls);
			return;
		}
		for (int i = stack.size() - 1; i >= 0 && stack.get(i) != target; i--) {
			if (!stack.get(i).isFinishing())
				stack.get(i).finish();
		}
	}

	public static void popTo(Class<?> cls) {
		backTo(cls);
	}

	public static void startIntent(Intent intent) {
		Activity top = getTopActivity();
		if (top != null) {
			top.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}

	public static void startActivity(Intent intent) {
		startIntent(intent);
	}

	public final void launch(Intent intent) {
		startIntent(intent);
	}

	private static Intent intentFor(Class<?> cls, Bundle extras) {
		Activity top = getTopActivity();
		Intent intent = new Intent(top != null ? top : appContext, cls);
		if (extras != null)
			intent.putExtras(extras);
		return intent;
	}

	public static void startActivity(Class<?> cls, Bundle extras) {
		startIntent(intentFor(cls, extras));
	}

	public static void startActivity(Class<?> cls) { startActivity(cls, null); }
	public static void start(Class<?> cls, Bundle extras) { startActivity(cls, extras); }
	public static void startActivityWithBundle(Class<?> cls, Bundle extras) { startActivity(cls, extras); }
	public static void launch(Class<?> cls) { startActivity(cls, null); }
	public static void launch(Class<?> cls, Bundle extras) { startActivity(cls, extras); }
	public static void launchWithArgs(Class<?> cls, Bundle extras) { startActivity(cls, extras); }
	public static void open(Class<?> cls, Bundle extras) { startActivity(cls, extras); }
	public static void openActivity(Class<?> cls) { startActivity(cls, null); }
	public static void openWithExtras(Class<?> cls, Bundle extras) { startActivity(cls, extras); }

	/** Brings a running instance to the front instead of stacking a second one. */
	public static void launchSingleTop(Class<?> cls) {
		Intent intent = intentFor(cls, null);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startIntent(intent);
	}

	/** The new screen scales up from the "openrect" rectangle of the extras. */
	public static void openFromRect(Class<?> cls, Bundle extras) {
		Rect rect = extras.getParcelable("openrect");
		Activity top = getTopActivity();
		if (rect == null || top == null) {
			startActivity(cls, extras);
			return;
		}
		Bundle options = ActivityOptions.makeScaleUpAnimation(top.getWindow().getDecorView(), rect.left, rect.top,
				rect.width(), rect.height()).toBundle();
		top.startActivity(intentFor(cls, extras), options);
	}

	public static void launchForResult(Intent intent, int requestCode) {
		getTopActivity().startActivityForResult(intent, requestCode);
	}

	public static void launchForResult(Activity from, Class<?> cls, int requestCode, Bundle extras) {
		Intent intent = new Intent(from, cls);
		if (extras != null)
			intent.putExtras(extras);
		from.startActivityForResult(intent, requestCode);
	}

	public static void openForResult(Activity from, Class<?> cls, int requestCode, Bundle extras) {
		launchForResult(from, cls, requestCode, extras);
	}
}
