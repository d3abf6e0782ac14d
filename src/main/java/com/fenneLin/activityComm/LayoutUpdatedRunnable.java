package com.fenneLin.activityComm;

/** After the menu hid in full screen: the page is laid out for the new window size. */
final class LayoutUpdatedRunnable implements Runnable
{
	final TextReader reader;

	LayoutUpdatedRunnable(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		reader.readerView.relayout();
	}
}
