package com.fenneLin.manager;

import android.content.Context;

/**
 * Holds the dictionary the reader looks words up in, by its display name.
 */
public final class DictHelper {
	private static Context appContext;
	private static String dictName;

	public static void init(Context context, String name) {
		appContext = context.getApplicationContext();
		dictName = name;
	}
}
