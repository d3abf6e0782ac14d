package com.fenneLin.activityComm;

/** A long press on the page: starts selecting text (mode 0) or the page drag (other modes). */
final class TouchRunnable implements Runnable
{
	final TextReader reader;
	final byte mode;

	TouchRunnable(TextReader reader, byte mode)
	{
		this.reader = reader;
		this.mode = mode;
	}

	@Override
	public final void run()
	{
		if (reader.readerView != null)
			reader.readerView.setTouchMode(mode == 0 ? 2 : 1);
	}
}
