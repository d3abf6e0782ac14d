package com.fenneLin.util;

import android.content.Context;
import android.content.res.Resources;

/** Sizes in dp to pixels, and colours with another alpha. */
public final class UiUtil
{
	private UiUtil()
	{
	}

	public static int dip2px(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2pxApp(float dp)
	{
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** The colour with alpha set to percent (0..100) of opaque. */
	public static int withAlpha(int color, int percent)
	{
		return (color & 0x00FFFFFF) | ((percent * 255 / 100) << 24);
	}
}
