package com.fenneLin.activityManager;

/** The reader's name for ActivityStack; all its calls are ActivityStack's. */
public final class ActivityStarter extends ActivityStack {
	private ActivityStarter() {
	}
}
