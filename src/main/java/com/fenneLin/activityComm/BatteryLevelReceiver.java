/*
 * Converts each battery broadcast into a percentage and pushes it into the reader's battery view.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for battery changes and passes the percentage to the reader.
 */
final class BatteryLevelReceiver extends BroadcastReceiver {
	final TextReader reader;

	BatteryLevelReceiver(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", 0);
		int scale = intent.getIntExtra("scale", 100);
		// Uses integer math, and scale defaults to 100: level 37 of scale 50 gives 74.
		int percent = level * 100 / scale;
		reader.batteryView.setBatteryLevel(percent);
	}
}
