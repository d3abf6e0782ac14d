package com.fenneLin.activityManager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens: each one is on ActivityStack while it lives, re-skins itself in
 * applyTheme when the skin changes, and takes events that other screens hand it.
 */
public class BaseActivity extends Activity implements SkinnedScreen {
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

	/** An event sent to this screen by another one, e.g. a chapter picked in the contents. */
	public void onEvent(int eventType, Bundle bundle) {
	}

	public void dispatchResult(int eventType, Bundle bundle) {
		onEvent(eventType, bundle);
	}
}
