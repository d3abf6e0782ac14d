package com.fenneLin.activityComm;

/** Waits while the reader switches to SVIP reading, then reloads the chapter being read. */
final class SvipSwitchThread extends Thread
{
	final TextReader reader;
	final long wait;

	SvipSwitchThread(TextReader reader, long waitMs)
	{
		super("svip-switch");
		this.reader = reader;
		this.wait = waitMs;
	}

	@Override
	public final void run()
	{
		try
		{
			Thread.sleep(wait);
		}
		catch (InterruptedException e)
		{
			return;
		}
		reader.uiHandler.sendEmptyMessage(ReaderHandler.MSG_RELOAD_CHAPTER);
	}
}
