package com.fenneLin.activityComm;

/** Takes the add-to-shelf float away after it has shown for a while. */
final class FloatAddViewHideTask implements Runnable
{
	final TextReader reader;

	FloatAddViewHideTask(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		reader.hideFloatAddView(false);
	}
}
