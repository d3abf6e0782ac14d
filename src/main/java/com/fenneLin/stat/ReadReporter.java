package com.fenneLin.stat;

import com.fenneLin.config.Config;

/** Counts reading sessions per kind (1 a book opened, 2 a book finished), kept in the settings. */
public final class ReadReporter
{
	private ReadReporter()
	{
	}

	public static void reportRead(boolean counted, int kind)
	{
		if (counted)
			Config.PutInt("read_report_" + kind, Config.GetInt("read_report_" + kind, 0) + 1);
	}
}
