package com.fenneLin.util;

import com.fenneLin.config.Config;
import com.fenneLin.helper.ChannelManager;

/** Keeps the reader's edited menus: the settings holding them are written out. */
public final class MenuConfig
{
	private MenuConfig()
	{
	}

	public static void save()
	{
		ChannelManager.getInstance().saveChannels();
		Config.Save();
	}
}
