/*
 * Uploads and downloads one file per account, STORE_URL plus the user id plus "/config.zip",
 * through HttpManager2, with this singleton as callback and the calling Activity as tag so
 * onComplete can toast on it. Upload first needs a FileSynHelper login; without it a toast is
 * shown and that login is started. onComplete toasts the upload outcome and, for a download,
 * reports 1 or 0 to the restore listener set beforehand; HTTP 200 is the only result counted as
 * success.
 */
package com.fenneLin.sync;

import android.app.Activity;
import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.callback.ResultCallback;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.MultipartParams;
import com.fenneLin.syn.InforSyn;

import java.io.FileInputStream;
import java.net.HttpURLConnection;

/**
 * Keeps the settings backup (config.zip) of the signed-in account in the server's file store:
 * uploads a local backup, downloads it again for a restore (the restore listener gets 1 when the
 * file came, 0 otherwise).
 */
public final class CloudSyncManager implements HttpCallback {
	static final String STORE_URL = "http://api.reader.example/cloud/files/";
	/**
	 * Only these ids are handled in onComplete; any other id does nothing.
	 */
	static final int REQ_UPLOAD = 1, REQ_DOWNLOAD = 2;
	private static final CloudSyncManager instance = new CloudSyncManager();
	/**
	 * One listener at a time, set before downloadBackup; it is not cleared after a result, so
	 * later downloads report to it too.
	 */
	private ResultCallback restoreListener;

	public static CloudSyncManager getInstance() {
		return instance;
	}

	public final void setRestoreListener(ResultCallback listener) {
		restoreListener = listener;
	}

	public final void showLogin(Activity activity, boolean upload) {
		Toast.makeText(activity, upload ? "登录后才能备份到云端" : "登录后才能从云端恢复", Toast.LENGTH_SHORT).show();
		FileSynHelper.getInstance().login(activity, "all", -1);
	}

	private static String fileUrl() {
		// With nobody signed in InforSyn gives an empty user with id 0, so the path ends in
		// "/0/config.zip".
		return STORE_URL + InforSyn.getInstance().getUser().getUserId() + "/config.zip";
	}

	public final void uploadBackup(Activity activity, String path) {
		if (!FileSynHelper.getInstance().isLogin(activity)) {
			showLogin(activity, true);
			return;
		}
		try {
			MultipartParams params = new MultipartParams();
			FileInputStream in = new FileInputStream(path);
			// The file at path is sent under the name config.zip whatever its own name is.
			params.addFile("file", "config.zip", in, "application/zip");
			in.close();
			HttpRequest request = new HttpRequest(REQ_UPLOAD, fileUrl(), HttpMethod.METHOD_POST, this, activity);
			request.setMultipartParams(params);
			HttpManager2.getInstance().execute(request);
		} catch (Exception e) {
			Toast.makeText(activity, "云端备份失败", Toast.LENGTH_SHORT).show();
		}
	}

	public final void downloadBackup(Activity activity, String path) {
		HttpRequest request = new HttpRequest(REQ_DOWNLOAD, fileUrl(), HttpMethod.METHOD_GET, this, activity);
		// The response body is written to path instead of being handed back as data.
		request.setSavePath(path);
		HttpManager2.getInstance().execute(request);
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		// Every request this class sends carries its Activity as tag, so the cast holds for these
		// ids.
		Activity activity = (Activity) tag;
		boolean ok = result == HttpURLConnection.HTTP_OK;
		if (id == REQ_UPLOAD) {
			Toast.makeText(activity, ok ? "数据已备份到云端" : "云端备份失败", Toast.LENGTH_SHORT).show();
		} else if (id == REQ_DOWNLOAD) {
			// Any non-200 result, whatever its cause, is shown as "no backup in the cloud".
			if (!ok)
				Toast.makeText(activity, "云端没有备份数据", Toast.LENGTH_SHORT).show();
			if (restoreListener != null)
				restoreListener.onResult(ok ? 1 : 0);
		}
	}
}
