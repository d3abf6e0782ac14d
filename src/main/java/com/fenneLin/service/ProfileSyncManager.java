/*
 * Keeps an integer age tag in the local setting "user_age_tag" and in the server's profile at
 * PROFILE_URL. sync sends a GET with the user id when someone is signed in, and onComplete copies
 * the server's tag into the setting only for an HTTP 200 answer whose ret is 0. saveAgeTag writes
 * the setting first and then posts the tag when signed in; the answer to that post is ignored.
 * getAgeTag reads only the setting, so it shows the server's value only after a fetch has come
 * back.
 */
package com.fenneLin.service;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn.InforSyn;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Keeps the profile data the app adds to the account (the age tag) in step with the server's copy:
 * sync fetches it, saveAgeTag sends a new tag. Nickname and avatar come with InforSynHelper.
 */
public final class ProfileSyncManager implements HttpCallback {
	static final String PROFILE_URL = "http://api.reader.example/personal/profile";
	/**
	 * These ids come back as the id argument of onComplete and are how a fetch answer is told from
	 * a save answer.
	 */
	private static final int REQ_FETCH = 1, REQ_SAVE = 2;
	private static final ProfileSyncManager instance = new ProfileSyncManager();

	public static ProfileSyncManager getInstance() {
		return instance;
	}

	private static String userId() {
		return String.valueOf(InforSyn.getInstance().getUser().getUserId());
	}

	public final void sync() {
		if (InforSyn.getInstance().isLogin(MyApplication.getInstance()))
			HttpManager2.getInstance().execute(new HttpRequest(REQ_FETCH, PROFILE_URL + "?userid=" + userId(), this));
	}

	public final int getAgeTag() {
		return Config.GetInt("user_age_tag", -1);
	}

	public final void saveAgeTag(int tag) {
		// The setting is written before the sign-in check, so a signed-out user still keeps the
		// tag locally.
		Config.PutInt("user_age_tag", tag);
		if (!InforSyn.getInstance().isLogin(MyApplication.getInstance()))
			return;
		HttpRequest request = new HttpRequest(REQ_SAVE, PROFILE_URL, HttpMethod.METHOD_POST, this, (byte) 0);
		request.addParam("userid", userId());
		request.addParam("agetag", String.valueOf(tag));
		HttpManager2.getInstance().execute(request);
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		// Save answers end here, so a failed post is not retried or reported by this class.
		if (id != REQ_FETCH || result != HttpURLConnection.HTTP_OK)
			return;
		try {
			JSONObject json = new JSONObject((String) data);
			if (json.optInt("ret", -1) != 0)
				return;
			// An answer with ret 0 but no agetag field stores -1, which getAgeTag reports the same
			// as "never set".
			Config.PutInt("user_age_tag", json.optInt("agetag", -1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
