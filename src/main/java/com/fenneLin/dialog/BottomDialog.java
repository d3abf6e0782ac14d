package com.fenneLin.dialog;

import android.content.Context;
import android.view.ViewGroup;

/** An AnimatedDialog laid out by the callers' other names: setLayout, applyWindowAttributes. */
public final class BottomDialog extends AnimatedDialog {
	public BottomDialog(Context context, int layoutRes) {
		super(context, layoutRes);
	}

	public void setLayout(int gravity, int y, int height, boolean mask) {
		layoutWindow(gravity, y, height, mask);
	}

	/** Full width again once shown, as the window may have been measured before. */
	public void applyWindowAttributes() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getWindow().getAttributes().height);
	}
}
