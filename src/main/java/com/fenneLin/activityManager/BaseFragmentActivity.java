package com.fenneLin.activityManager;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;

/**
 * Base of the screens that hold fragments: each one is on ActivityStack while it lives and re-skins itself in
 * applyTheme when the skin changes.
 */
public class BaseFragmentActivity extends FragmentActivity {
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
