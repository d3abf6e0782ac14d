package com.fenneLin.util;

import com.fenneLin.config.Config;

/** Keeps the reader's edited menus: the settings holding them are written out. */
public final class MenuConfig
{
	private MenuConfig()
	{
	}

	public static void save()
	{
		Config.Save();
	}
}
