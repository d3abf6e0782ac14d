package com.fenneLin.activityManager;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * Base of the screens that host child activities: each one is on ActivityStack while it lives and re-skins itself in
 * applyTheme when the skin changes.
 */
public class BaseActivityGroup extends ActivityGroup {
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
}
