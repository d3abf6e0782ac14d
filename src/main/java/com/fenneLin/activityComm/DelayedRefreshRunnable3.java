package com.fenneLin.activityComm;

/** Lays the page out again a moment after a settings screen returned. */
final class DelayedRefreshRunnable3 implements Runnable
{
	final TextReader reader;

	DelayedRefreshRunnable3(TextReader reader)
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
