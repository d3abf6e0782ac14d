package com.fenneLin.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Looks a word up in a dictionary app (the Dict.cn app, or any app that takes selected text). */
public final class DictionaryHelper
{
	private static final String DICT_PACKAGE = "cn.dict.android.pro";
	private static Intent lookup;

	private DictionaryHelper()
	{
	}

	/** Readies the lookup intent. */
	public static void prepare()
	{
		lookup = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
	}

	/** Opens the word in a dictionary app; false when there is none. */
	public static boolean lookUp(Context context, String word, boolean fullScreen)
	{
		if (lookup == null)
			prepare();
		Intent dict = new Intent(Intent.ACTION_SEARCH).setPackage(DICT_PACKAGE).putExtra("query", word);
		Intent any = new Intent(lookup).putExtra(Intent.EXTRA_PROCESS_TEXT, word).putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
		for (Intent i : new Intent[] { dict, any })
		{
			if (i.resolveActivity(context.getPackageManager()) == null)
				continue;
			try
			{
				context.startActivity(i);
				return true;
			}
			catch (ActivityNotFoundException e)
			{
			}
		}
		return false;
	}
}
