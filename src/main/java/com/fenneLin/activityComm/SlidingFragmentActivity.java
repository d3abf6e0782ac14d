package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.views.SlidingMenu;

/**
 * A fragment activity whose content lies above a menu that slides out from behind it. The
 * subclass sets its content view and its behind view in onCreate; after onCreate the content is
 * moved into the sliding menu, which then fills the window.
 */
public class SlidingFragmentActivity extends BaseFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (slidingMenu.getParent() == null && content.getChildCount() > 0) {
			View above = content.getChildAt(0);
			content.removeView(above);
			slidingMenu.setContent(above);
			content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** The sliding menu calls this when it has opened or closed; a closed menu shows the page again. */
	public void dispatchSlidingChanged(boolean menuShowing) {
		if (!menuShowing)
			notifyFragmentShown(0);
	}

	/** Told when the content page at index shows again; subclasses tell their pages. */
	public void notifyFragmentShown(int index) {
	}

	/** Subclasses save their settings here; called whenever the activity stops. */
	public void saveConfig() {
	}

	@Override
	protected void onStop() {
		saveConfig();
		super.onStop();
	}
}
