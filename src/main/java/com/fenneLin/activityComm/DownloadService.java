/*
 * Keeps each download as one string, the url and the target path joined by a newline, in the
 * unfinished set of the download_service preferences. onStartCommand adds the entry and queues it
 * on HttpManager2. When no url comes, it re-queues every kept entry instead. onComplete is called
 * per request with the entry as tag; it drops the entry only on HTTP 200 and counts pending down
 * to stop the service.
 */
package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads files (apks, fonts) one after another into the folder each start names ("downurl",
 * "path", "title"). A download not finished is kept and started again when the service is started
 * with no url; the service stops when nothing is left to do.
 */
public class DownloadService extends Service implements HttpCallback {
	/**
	 * Counts requests queued but not yet answered; the service stops when this returns to zero.
	 */
	private int pending = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private SharedPreferences store() {
		return getSharedPreferences("download_service", MODE_PRIVATE);
	}

	private void keep(String entry, boolean add) {
		// Copies the stored set before changing it, because the set returned by getStringSet must
		// not be modified.
		Set<String> set = new HashSet<String>(store().getStringSet("unfinished", new HashSet<String>()));
		if (add)
			set.add(entry);
		else
			set.remove(entry);
		store().edit().putStringSet("unfinished", set).apply();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("downurl");
		if (url != null) {
			String entry = url + "\n" + new File(intent.getStringExtra("path"), intent.getStringExtra("title")).getPath();
			keep(entry, true);
			enqueue(entry);
		} else {
			for (String entry : store().getStringSet("unfinished", new HashSet<String>()))
				enqueue(entry);
		}
		// With no url and nothing kept, nothing was queued, so the service stops at once.
		if (pending == 0)
			stopSelf();
		return START_NOT_STICKY;
	}

	private void enqueue(String entry) {
		pending++;
		String[] parts = entry.split("\n");
		HttpRequest request = new HttpRequest(0, parts[0], HttpMethod.METHOD_GET, this, entry);
		request.setSavePath(parts[1]);
		HttpManager2.getInstance().enqueue(request);
	}

	@Override
	public final void onUpdate(int id, int done, int total, Object tag) {}

	@Override
	public final void onComplete(int id, int result, Object data, Object tag) {
		String entry = (String) tag;
		boolean ok = result == HttpURLConnection.HTTP_OK;
		// A failed entry stays kept and is tried again the next time the service starts without a
		// url.
		if (ok)
			keep(entry, false);
		Toast.makeText(this, new File(entry.split("\n")[1]).getName() + (ok ? " 下载完成" : " 下载失败"), Toast.LENGTH_SHORT).show();
		if (--pending == 0)
			stopSelf();
	}
}
