package com.fenneLin.stats;

import android.content.Context;

import com.fenneLin.config.Config;

/** Counts named events in the settings (the app's own usage numbers). */
public final class StatsTracker
{
	private StatsTracker()
	{
	}

	public static void onEvent(Context context, String event)
	{
		Config.PutInt("event_" + event, Config.GetInt("event_" + event, 0) + 1);
	}
}
