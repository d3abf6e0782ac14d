package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (apks, fonts) one after another into the folder each start names ("downurl",
 * "path", "title"). Downloads not finished are kept and taken up again when the service is
 * started with no url ("continuedown" false drops an earlier partial file).
 */
public class DownloadService extends Service {
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int pending = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private SharedPreferences store() {
		return getSharedPreferences("download_service", MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("downurl");
		if (url != null) {
			String entry = url + "\n" + intent.getStringExtra("path") + "\n" + intent.getStringExtra("title");
			Set<String> set = new HashSet<String>(store().getStringSet("unfinished", new HashSet<String>()));
			set.add(entry);
			store().edit().putStringSet("unfinished", set).apply();
			enqueue(entry, intent.getBooleanExtra("continuedown", true));
		} else {
			for (String entry : store().getStringSet("unfinished", new HashSet<String>()))
				enqueue(entry, true);
		}
		if (pending == 0)
			stopSelf();
		return START_NOT_STICKY;
	}

	private void enqueue(final String entry, final boolean resume) {
		pending++;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final String[] parts = entry.split("\n");
				final boolean ok = download(parts[0], new File(parts[1], parts[2]), resume);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Set<String> set = new HashSet<String>(store().getStringSet("unfinished", new HashSet<String>()));
							set.remove(entry);
							store().edit().putStringSet("unfinished", set).apply();
						}
						Toast.makeText(DownloadService.this, parts[2] + (ok ? " 下载完成" : " 下载失败"), Toast.LENGTH_SHORT).show();
						if (--pending == 0)
							stopSelf();
					}
				});
			}
		});
	}

	/** Writes to a .part file (appending to it when resuming) and renames it when complete. */
	static boolean download(String url, File target, boolean resume) {
		File part = new File(target.getPath() + ".part");
		target.getParentFile().mkdirs();
		if (!resume)
			part.delete();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			long done = part.length();
			if (done > 0)
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part, code == HttpURLConnection.HTTP_PARTIAL);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			return part.renameTo(target);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		worker.shutdown();
		super.onDestroy();
	}
}
