/*
 * Forwards each key-down of a media button broadcast to the running TextReader, then stops ordered
 * delivery.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/** Headset buttons: play/pause reaches the read-aloud, next/previous turn the reader's page. */
public class MediaButtonReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
			return;
		KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		TextReader reader = TextReader.getInstance();
		// Key-ups, absent events and no reader instance are dropped, so each press reaches the
		// reader once.
		if (key == null || reader == null || key.getAction() != KeyEvent.ACTION_DOWN)
			return;
		reader.handleMediaKey(key.getKeyCode(), true);
		if (isOrderedBroadcast())
			abortBroadcast();
	}
}
