package com.fenneLin.activityManager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base of the main screen's pages. The host hands keys, page changes, the sliding menu's moves and
 * skin changes to the page through these hooks; each step goes on to the next name a page may
 * override.
 */
public class BaseFragment extends Fragment {
	/** The host screen (both names) and its context, set when the page is attached. */
	public FragmentActivity activity, hostActivity;
	public Context context;
	/** The page's view, which the page sets in onCreateView. */
	public View rootView;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		activity = hostActivity = getActivity();
		context = ctx;
	}

	/** The skin changed: the page re-colours its views. */
	public void refreshTheme(boolean flag) {
		applyTheme(flag);
	}

	public void applyTheme(boolean flag) {
		applySkin(flag);
	}

	public void applySkin(boolean flag) {
		applyNightMode(flag);
	}

	public void applyNightMode(boolean flag) {
	}

	/** True when the page used the key. */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKey(keyCode, event);
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean isViewCreated() {
		return getView() != null;
	}

	/** The pager made this page the current one. */
	public void onPageShown() {
		onPageSelected();
	}

	public void onPageSelected() {
	}

	public void onPageUnselected() {
	}

	/** The page is next to the current one and may load ahead. */
	public void onPreload() {
	}

	/** The sliding menu opened or closed over the page. */
	public void onSlidingChanged() {
	}

	/** The host asks the page to reload what it shows. */
	public void refresh() {
	}

	public void updateUserHead() {
	}
}
