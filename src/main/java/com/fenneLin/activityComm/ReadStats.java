package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

/** Counts the books read to the end (kept in the settings). */
final class ReadStats
{
	private static final ReadStats instance = new ReadStats();

	static ReadStats getInstance()
	{
		return instance;
	}

	static void onBookFinished()
	{
		Config.PutInt("finished_books", getFinishedBooks() + 1);
	}

	static int getFinishedBooks()
	{
		return Config.GetInt("finished_books", 0);
	}
}
