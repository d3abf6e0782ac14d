/*
 * On each start, for a signed-in user, builds the request parameters and runs
 * ExpiredShareBooksTask on a new thread, passing the start time and version. The reply arrives in
 * onComplete with id 98. On HTTP 200 with "ret" 0, each listed bookid's topic is set to 0 and the
 * saved reset time moves forward. The service stops itself after any id-98 reply, even on failure.
 */
package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.syn.InforSyn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Asks the server which of the signed-in user's shared books have expired since the last check
 * and takes them off their book-bar topics on the shelf.
 */
public class ResetSharingService extends Service implements HttpCallback {
	Bundle extras;
	/**
	 * Saved as "share_reset_time" after a successful reply, to become the next request's "since".
	 */
	long timestamp;
	String version;

	public static void start(Context context) {
		context.startService(new Intent(context, ResetSharingService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, ResetSharingService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a signed-in user nothing is requested and the service ends at once.
		if (!InforSyn.getInstance().isLogin(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		Bundle bundle = new Bundle();
		bundle.putString("userid", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		bundle.putString("deviceid", MyApplication.deviceId);
		// The last saved reset time, or 0 when none was saved.
		bundle.putString("since", String.valueOf(Config.GetLong("share_reset_time", 0)));
		bundle.putString("info-version", MyApplication.versionName);
		// The timestamp is taken before the request is sent.
		new Thread(new ExpiredShareBooksTask(this, bundle, System.currentTimeMillis(), MyApplication.versionName)).start();
		// Not sticky: if the process is killed, the service is not restarted by the system.
		return START_NOT_STICKY;
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		// Replies with any other id are ignored and do not stop the service.
		if (id != 98)
			return;
		try {
			if (result == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject((String) data);
				// Any other "ret" leaves the saved time unchanged, so the next start asks again
				// from the same point.
				if (json.optInt("ret", -1) == 0) {
					JSONArray books = json.optJSONArray("books");
					for (int i = 0; books != null && i < books.length(); i++)
						MyApplication.updateBookTopic(books.optJSONObject(i).optLong("bookid"), 0);
					Config.PutLong("share_reset_time", timestamp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success, a non-200 result or a caught exception alike.
		stopSelf();
	}
}
