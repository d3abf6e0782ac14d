package com.fenneLin.views;

/** Told when an action view (an open folder) begins to close. */
public interface ActionCallbackInterface {
	void onDismiss();
}
