package com.fenneLin.views;

/** Told when an action bar or edit state is dismissed. */
public interface ActionCallbackInterface {
	void onDismiss();
}
