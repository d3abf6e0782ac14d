package com.fenneLin.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.config.Config;

/**
 * Once, instead of a rest reminder, asks the reader which reading theme they would like; the
 * button opens the theme request page when one is configured (setting "theme_request_url").
 */
public final class ThemeRequestHelper
{
	private static ThemeRequestHelper instance;

	public static ThemeRequestHelper getInstance()
	{
		if (instance == null)
			instance = new ThemeRequestHelper();
		return instance;
	}

	/** Shows the request if it was never shown; true when it was shown now. */
	public final boolean showThemeRequest(String message, String button, final Activity activity)
	{
		if (Config.GetBoolean("theme_request_shown", false))
			return false;
		Config.PutBoolean("theme_request_shown", true);
		final String url = Config.GetString("theme_request_url", "");
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(message).setNegativeButton(android.R.string.cancel, null);
		if (url.length() > 0)
			b.setPositiveButton(button, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface d, int which)
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		b.show();
		return true;
	}
}
