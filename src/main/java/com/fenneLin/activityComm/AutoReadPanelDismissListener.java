package com.fenneLin.activityComm;

import android.content.DialogInterface;

/** The auto-read panel closed: auto reading goes on if it was not stopped there. */
final class AutoReadPanelDismissListener implements DialogInterface.OnDismissListener
{
	final TextReader reader;

	AutoReadPanelDismissListener(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (reader.readerView.isAutoReading())
			reader.readerView.resumeAutoRead();
	}
}
