package com.fenneLin.views;

import android.view.View;

/** Host side of a folder popup: the view it floats over, told when it shows and hides. */
public abstract class FolderPopupBase {
	public abstract View getScrollView();

	public abstract void onShow();

	public abstract void onHide();
}
