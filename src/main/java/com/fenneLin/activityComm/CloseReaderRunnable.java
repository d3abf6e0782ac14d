package com.fenneLin.activityComm;

/** Closes the reader (posted when the book's file is gone). */
final class CloseReaderRunnable implements Runnable
{
	final TextReader reader;

	CloseReaderRunnable(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		reader.finish();
	}
}
