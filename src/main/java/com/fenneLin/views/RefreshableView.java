package com.fenneLin.views;

/** A view part that brings its content up to date when it comes into sight. */
public interface RefreshableView {
	boolean isViewReady();

	/** Reloads what is due for a reload. */
	void onPeriodicCheck();

	void refreshAvatar();
}
