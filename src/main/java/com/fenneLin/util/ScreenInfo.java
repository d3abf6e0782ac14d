/*
 * Reads the status bar height from the platform's "status_bar_height" dimension into a static
 * field when constructed, and gives the screen's display metrics.
 */
package com.fenneLin.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size and the height of the system status bar. */
public class ScreenInfo
{
	public static int statusBarHeight;

	public ScreenInfo(Context context)
	{
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// Zero when the dimension is missing; each construction overwrites the shared static
		// value.
		statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public final int getBarHeight()
	{
		return statusBarHeight;
	}

	public static DisplayMetrics getDisplayMetrics()
	{
		return Resources.getSystem().getDisplayMetrics();
	}
}
