package com.fenneLin.helper;

import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.http.HttpCallback;

import org.json.JSONObject;

/**
 * Hands an upload's answer to the listener that the request's extras carry first: status 0 with
 * the stored file's address ("url", else "key" of the JSON answer), or the HTTP status and null.
 */
public final class RequestDispatcher implements HttpCallback {
	private static RequestDispatcher instance;

	private RequestDispatcher() {
	}

	public static synchronized RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	@Override
	public void onUpdate(int id, int done, int total, Object tag) {
	}

	@Override
	public void onComplete(int id, int result, Object data, Object tag) {
		Object[] extras = (Object[]) tag;
		if (extras == null || extras.length == 0 || !(extras[0] instanceof DataArrivedListener)) {
			return;
		}
		DataArrivedListener listener = (DataArrivedListener) extras[0];
		String url = null;
		if (result == 200 && data != null) {
			try {
				JSONObject answer = new JSONObject(data.toString());
				url = answer.optString("url", answer.optString("key", null));
			} catch (Exception e) {
				url = null;
			}
		}
		if (url != null) {
			listener.OnNewDataArrived(id, 0, url);
		} else {
			listener.OnNewDataArrived(id, result == 200 ? -1 : result, null);
		}
	}
}
