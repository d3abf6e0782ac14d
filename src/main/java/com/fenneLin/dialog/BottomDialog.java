package com.fenneLin.dialog;

import android.content.Context;

/** An AnimatedDialog laid out by the callers' other names: setLayout, applyWindowAttributes (dimMask). */
public final class BottomDialog extends AnimatedDialog {
	public BottomDialog(Context context, int layoutRes) {
		super(context, layoutRes);
	}

	public void setLayout(int gravity, int y, int height, boolean mask) {
		layoutWindow(gravity, y, height, mask);
	}

	/** Once shown: the mask behind darkens. */
	public void applyWindowAttributes() {
		dimMask();
	}
}
