package com.fenneLin.views;

import android.view.View;

/**
 * Host side of a popup: the view it floats over, the view it shows, told when it shows and
 * hides. A host overrides the parts it has.
 */
public abstract class FolderPopupBase {
	public View getScrollView() {
		return null;
	}

	public View getPopupView() {
		return null;
	}

	public void onShow() {
	}

	public void onHide() {
	}
}
