package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenneLin.adMgr.NativeAdUtil;

/**
 * Preloads the ads of the main screen's channels in the background once the main screen is up.
 */
public class AdAssistService extends Service {
	static final String[] PRELOAD_CHANNELS = {"lkyd20190515pushvideo", "lkyd20190515xqy"};

	public static void start(Context context) {
		context.startService(new Intent(context, AdAssistService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, AdAssistService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (String channel : PRELOAD_CHANNELS)
			NativeAdUtil.getInstance().preloadAd(channel);
		return START_NOT_STICKY;
	}
}
