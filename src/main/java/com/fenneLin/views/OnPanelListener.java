package com.fenneLin.views;

/** Floating panels over the page: the add-to-shelf float and popup dialogs. */
public interface OnPanelListener
{
	void dismissFloatAdd();

	void hideFloatAddView(boolean delayed);

	void dismissPopupDialog();
}
