package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

/** "Add to shelf" in the prompt shown when leaving a book read on trial: adds it and closes. */
final class AddToShelfClickListener implements View.OnClickListener
{
	final TextReader reader;
	final AnimatedDialog dialog;

	AddToShelfClickListener(TextReader reader, AnimatedDialog dialog)
	{
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		reader.addToBookshelf(true);
	}
}
