package com.fenneLin.activityComm;

import com.fenneLin.views.ActionCallbackInterface;

/** The reader's action bar was dismissed: reading goes on. */
final class ReaderActionCallback implements ActionCallbackInterface
{
	final TextReader reader;

	ReaderActionCallback(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onDismiss()
	{
		reader.resumeReading();
	}
}
