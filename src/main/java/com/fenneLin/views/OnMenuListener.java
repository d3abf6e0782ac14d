package com.fenneLin.views;

/** The reader's menus: an item's action, the menu having been shown, the edit tip. */
public interface OnMenuListener
{
	void handleMenuAction(int action);

	void onMenuShown();

	void showMenuEditTip();
}
