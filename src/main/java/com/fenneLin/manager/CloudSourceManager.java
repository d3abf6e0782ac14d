package com.fenneLin.manager;

import com.fenneLin.config.Config;

/** The cloud store the user picked for books ("书吧" or a cloud drive), kept in the settings. */
public final class CloudSourceManager
{
	public static final class Source
	{
		public final String name;

		Source(String name)
		{
			this.name = name;
		}
	}

	private static CloudSourceManager instance;

	public static CloudSourceManager getInstance()
	{
		if (instance == null)
			instance = new CloudSourceManager();
		return instance;
	}

	/** The picked source, or null when none was picked. */
	public final Source getCurrentSource()
	{
		String name = Config.GetString("cloud_source", null);
		return name == null ? null : new Source(name);
	}
}
