package com.fenneLin.adMgr;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;

import java.net.HttpURLConnection;

/**
 * Answers the device-info request that the main screen sends to the ad server. Each report the
 * server takes raises the stored counter; the main screen stops sending once it passes 3.
 */
public final class DeviceInfoSender implements HttpCallback {
	private static final DeviceInfoSender instance = new DeviceInfoSender();

	public static DeviceInfoSender getInstance() {
		return instance;
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		if (result == HttpURLConnection.HTTP_OK)
			Config.PutInt("sysprf_ad_device_info", Config.GetInt("sysprf_ad_device_info", 0) + 1);
	}
}
