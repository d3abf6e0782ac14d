package com.fenneLin.activityManager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens: each one is on ActivityStack while it lives, re-skins itself in
 * applyTheme when the skin changes, and takes events that other screens hand it.
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.push(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.removeActivity(this);
		super.onDestroy();
	}

	/** Sets the current skin's colours and drawables on the screen's views. */
	public void applyTheme() {
	}

	public void onSkinChanged() {
		applyTheme();
	}

	/** An event sent to this screen by another one, e.g. a chapter picked in the contents. */
	public void onEvent(int eventType, Bundle bundle) {
	}

	public void dispatchResult(int eventType, Bundle bundle) {
		onEvent(eventType, bundle);
	}
}
