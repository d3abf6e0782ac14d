package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.views.SlidingMenu;

/**
 * A fragment activity whose content lies above a menu that slides out from behind it. In onCreate
 * the subclass sets its content view, makes the menu (setupSlidingMenu) and sets its behind view;
 * the content then moves into the sliding menu, which fills the window.
 */
public class SlidingFragmentActivity extends BaseFragmentActivity implements SlidingMenu.OnSlidingChangedListener {
	private SlidingMenu slidingMenu;

	/** Makes the sliding menu; subclasses call it in onCreate before setting the behind view. */
	public void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setOnSlidingChangedListener(this);
	}

	/** The menu joins the window at once, so fragments can go into the behind view in onCreate. */
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
		if (slidingMenu.getParent() == null)
			slidingMenu.attachToActivity(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void onSlidingChanged(boolean menuShowing) {
		dispatchSlidingChanged(menuShowing);
	}

	/** Told when the menu has opened or closed; a closed menu shows the page again. */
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
