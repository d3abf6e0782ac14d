package com.fenneLin.activityComm;

/** Runs once the reading menu has hidden: opens the bookmark helper over the page. */
final class AfterMenuHiddenTask implements Runnable
{
	final TextReader reader;

	AfterMenuHiddenTask(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void run()
	{
		if (!reader.isFinishing())
			TextReader.showBookmarkHelper(reader);
	}
}
