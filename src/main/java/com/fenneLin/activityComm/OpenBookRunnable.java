package com.fenneLin.activityComm;

/** Posted from onCreate: sets up the reading views, which opens the book. */
final class OpenBookRunnable implements Runnable
{
	final TextReader reader;

	OpenBookRunnable(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		if (!reader.isFinishing())
			reader.initViews();
	}
}
