package com.fenneLin.activityManager;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * Base of the screens that host child activities: each one is on ActivityStack while it lives and re-skins itself in
 * applyTheme when the skin changes.
 */
public class BaseActivityGroup extends ActivityGroup implements SkinnedScreen {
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
}
