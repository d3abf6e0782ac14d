/*
 * Builds one ACTION_SEND intent limited to the QQ package and opens it through a chooser; both
 * public methods go through send and differ only in the chooser's title.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/** Shares an excerpt to QQ or Qzone through the system share sheet aimed at the QQ app. */
public final class QQShare
{
	static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private QQShare()
	{
	}

	private static void send(Activity activity, String title, String text, String url, String imagePath, String target)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// When imagePath names an existing file the share is an image, passed as a content URI
		// with read permission granted to the receiver; otherwise it is plain text only.
		intent.setType(imagePath != null && new File(imagePath).isFile() ? "image/*" : "text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
		if (imagePath != null && new File(imagePath).isFile())
		{
			// FileProvider only hands out the URI if the authority, package name plus
			// ".fileprovider", matches a declared provider.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setPackage(QQ_PACKAGE);
		// If no activity can take the intent, the user gets a toast asking them to install QQ
		// instead of a crash.
		try
		{
			activity.startActivity(Intent.createChooser(intent, target));
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
		}
	}

	public static void shareToQQ(Activity activity, String title, String summary, String url, String imagePath, String appName)
	{
		send(activity, title, summary, url, imagePath, appName);
	}

	public static void shareToQzone(Activity activity, String title, String summary, String url, String imagePath)
	{
		send(activity, title, summary, url, imagePath, "QQ空间");
	}
}
