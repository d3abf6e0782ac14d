package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

/** The reading theme's accent (title) and normal (menu text) colours, by day or night. */
final class ReaderColors
{
	private ReaderColors()
	{
	}

	static int getAccentColor()
	{
		return Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightTitleTextColor : Config.ReaderSec.iTitleTextColor;
	}

	static int getNormalColor()
	{
		return Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightMenuTextColor : Config.ReaderSec.iMenuTextColor;
	}
}
