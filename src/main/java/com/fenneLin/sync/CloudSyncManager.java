package com.fenneLin.sync;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.callback.ResultCallback;
import com.fenneLin.syn.InforSyn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the settings backup (config.zip) of the signed-in account in the server's file store:
 * uploads a local backup, downloads it again for a restore (the restore listener gets 1 when the
 * file is there, 0 otherwise).
 */
public final class CloudSyncManager {
	static final String STORE_URL = "http://api.reader.example/cloud/files/";
	private static final CloudSyncManager instance = new CloudSyncManager();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
		return STORE_URL + InforSyn.getInstance().getUser().getUserId() + "/config.zip";
	}

	public final void uploadBackup(final Activity activity, final String path) {
		if (!FileSynHelper.getInstance().isLogin(activity)) {
			showLogin(activity, true);
			return;
		}
		final String url = fileUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					copy(new FileInputStream(path), conn.getOutputStream());
					ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
					conn.disconnect();
				} catch (Exception e) {
					ok = false;
				}
				final boolean done = ok;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, done ? "数据已备份到云端" : "云端备份失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	public final void downloadBackup(final Activity activity, final String path) {
		final String url = fileUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						new File(path).getParentFile().mkdirs();
						copy(conn.getInputStream(), new FileOutputStream(path));
						result = 1;
					}
					conn.disconnect();
				} catch (Exception e) {
					result = 0;
				}
				final int done = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (done != 1)
							Toast.makeText(activity, "云端没有备份数据", Toast.LENGTH_SHORT).show();
						if (restoreListener != null)
							restoreListener.onResult(done);
					}
				});
			}
		}).start();
	}

	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
	}
}
