package com.fenneLin.activityManager;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

/**
 * Base of the screens that hold fragments: each one is on ActivityStack while it lives and re-skins itself in
 * applyTheme when the skin changes.
 */
public class BaseFragmentActivity extends FragmentActivity implements SkinnedScreen {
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
