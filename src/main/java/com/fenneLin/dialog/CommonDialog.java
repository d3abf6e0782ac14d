package com.fenneLin.dialog;

import android.content.Context;

/** The book bar's name for DialogBuilder; CommonDialog.create gives a DialogBuilder. */
public final class CommonDialog extends DialogBuilder {
	private CommonDialog(Context context, int contentLayout, boolean mask) {
		super(context, contentLayout, mask);
	}
}
