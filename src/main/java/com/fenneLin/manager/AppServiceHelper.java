package com.fenneLin.manager;

import android.content.Context;
import android.content.Intent;

import com.fenneLin.activityComm.DownloadService;

/**
 * Starts the app's download service, which takes up the downloads left unfinished, and stops it.
 * startService throws while the app may not start services from the background; callers catch it.
 */
public final class AppServiceHelper {
	public static void start(Context context) {
		context.startService(new Intent(context, DownloadService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, DownloadService.class));
	}
}
