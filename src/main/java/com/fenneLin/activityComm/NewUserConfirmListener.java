package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.baidupcs.FileSynHelper;

/** The new-user banner's button: closes it and starts the sign-in that gets the gift. */
final class NewUserConfirmListener implements View.OnClickListener
{
	final TextReader reader;
	final AnimatedDialog dialog;

	NewUserConfirmListener(TextReader reader, AnimatedDialog dialog)
	{
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		FileSynHelper.getInstance().login(reader, "all", 211);
	}
}
