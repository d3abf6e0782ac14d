package com.fenneLin.activityComm;

/** A start deferred to after onResume: the page is drawn again and the read info refreshed. */
final class StartRunnable implements Runnable
{
	final TextReader reader;

	StartRunnable(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		reader.refreshReading(true);
		reader.refreshReadInfo();
	}
}
