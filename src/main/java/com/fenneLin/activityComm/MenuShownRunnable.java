package com.fenneLin.activityComm;

/** The menu was shown: its layout and the menu's state follow. */
final class MenuShownRunnable implements Runnable
{
	final TextReader reader;

	MenuShownRunnable(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		reader.updateReaderLayout();
		reader.onMenuShown();
	}
}
