package com.fenneLin.activityComm;

/** Lays the page out again a moment after a settings screen returned. */
final class TextReaderRelayoutRunnable implements Runnable
{
	final TextReader reader;

	TextReaderRelayoutRunnable(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		if (reader.readerView != null)
		{
			reader.readerView.reloadSettings();
			reader.readerView.relayout();
		}
	}
}
