package com.fenneLin.activityManager;

import android.preference.PreferenceActivity;
import android.os.Bundle;

/**
 * Base of the preference screens: each one is on ActivityStack while it lives and re-skins itself in
 * applyTheme when the skin changes.
 */
public class BasePreferenceActivity extends PreferenceActivity implements SkinnedScreen {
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
