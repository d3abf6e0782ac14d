/*
 * Keeps the dialog's confirm_tv clickable only while the checkbox is checked.
 */
package com.fenneLin.util;

import android.view.View;
import android.widget.CheckBox;

import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class CheckBoxClickListener implements View.OnClickListener {
	final CheckBox checkBox;
	final AnimatedDialog dialog;

	CheckBoxClickListener(CheckBox checkBox, AnimatedDialog dialog) {
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The state is read at click time, so each click re-syncs confirm_tv with the current
		// check state rather than toggling it.
		if(!checkBox.isChecked())
		{
			dialog.findViewById(R.id.confirm_tv).setClickable(false);
		}
		else
		{
			dialog.findViewById(R.id.confirm_tv).setClickable(true);
		}
	}
}
