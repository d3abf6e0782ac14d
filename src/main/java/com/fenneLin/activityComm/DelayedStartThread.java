package com.fenneLin.activityComm;

/** After a sign-in screen returned: gets the book's chapters again off the main thread. */
final class DelayedStartThread extends Thread
{
	final TextReader reader;

	DelayedStartThread(TextReader reader)
	{
		super("reader-refresh");
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		com.fenneLin.layout.OnlineBookReader.getInstance().refreshCatalog();
		reader.uiHandler.sendEmptyMessage(ReaderHandler.MSG_REFRESH);
	}
}
