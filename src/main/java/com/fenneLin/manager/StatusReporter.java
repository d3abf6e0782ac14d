package com.fenneLin.manager;

import android.text.format.DateFormat;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn.InforSyn;

import java.net.HttpURLConnection;

/**
 * Tells the server once a day that this device (and account) is active. The day is stored only
 * when the server took the report, so a failed one is sent again next time.
 */
public final class StatusReporter implements HttpCallback {
	private static final StatusReporter instance = new StatusReporter();

	public static StatusReporter getInstance() {
		return instance;
	}

	private static String today() {
		return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
	}

	public final void report() {
		if (today().equals(Config.GetString("status_report_day", "")))
			return;
		String userId = InforSyn.getInstance().isLogin(MyApplication.getInstance())
				? String.valueOf(InforSyn.getInstance().getUser().getUserId()) : "0";
		String url = "http://api.reader.example/personal/active?deviceid=" + MyApplication.deviceId
				+ "&userid=" + userId + "&version=" + MyApplication.versionCode;
		HttpManager2.getInstance().execute(new HttpRequest(0, url, this));
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		if (result == HttpURLConnection.HTTP_OK)
			Config.PutString("status_report_day", today());
	}
}
