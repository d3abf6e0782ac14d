package com.fenneLin.activityManager;

/** A screen of the four base classes: re-skins itself in applyTheme when the skin changes. */
public interface SkinnedScreen {
	/** Sets the current skin's colours and drawables on the screen's views. */
	default void applyTheme() {
	}

	default void onSkinChanged() {
		applyTheme();
	}
}
