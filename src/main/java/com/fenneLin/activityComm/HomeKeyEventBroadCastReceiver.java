package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.config.Config;

/**
 * The home and recent-apps keys send the app away, after which the system may end the process:
 * the settings are saved then.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra("reason");
		if ("homekey".equals(reason) || "recentapps".equals(reason))
			Config.Save();
	}
}
