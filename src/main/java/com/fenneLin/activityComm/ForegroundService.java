/*
 * Runs as a started service driven by three intent actions. FOREGROUND promotes the process with
 * an ongoing notification built here. BACKGROUND removes that notification and stops the service.
 * MSGDELETE cancels every notification of the app and stops. Nothing binds to it, and
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lekan.reader.R;

/**
 * Keeps the process running while the app is in the background (FOREGROUND: shows the ongoing
 * notification; BACKGROUND: the app is visible again, the notification goes) and clears the
 * message notifications (MSGDELETE).
 */
public class ForegroundService extends Service {
	static final int NOTIFY_ID = 1001;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown action matches no branch, so the command does nothing.
		String action = intent == null ? null : intent.getAction();
		if ("com.fenneLin.FOREGROUND".equals(action)) {
			startForeground(NOTIFY_ID, buildNotification());
		} else if ("com.fenneLin.BACKGROUND".equals(action)) {
			stopForeground(true);
			stopSelf();
		} else if ("com.fenneLin.MSGDELETE".equals(action)) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private Notification buildNotification() {
		Intent open = new Intent(this, MainSlidingActivity.class);
		// SINGLE_TOP reuses the main activity when it is already on top instead of stacking a new
		// one.
		open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android O a notification needs a channel; creating an existing channel again on
		// each start does not add another.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("readerlekan", "通知消息", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "readerlekan");
		} else {
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(R.drawable.ic_notify)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("正在后台运行")
				.setContentIntent(pending)
				.setOngoing(true)
				.build();
	}
}
