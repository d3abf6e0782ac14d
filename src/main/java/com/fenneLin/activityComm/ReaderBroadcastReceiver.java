package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Time ticks and screen-off while reading: the clock on the page is updated, speech stops. */
final class ReaderBroadcastReceiver extends BroadcastReceiver
{
	final TextReader reader;

	ReaderBroadcastReceiver(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_TIME_TICK.equals(action) && reader.readerView != null)
			reader.readerView.onMinuteElapsed();
		else if (Intent.ACTION_SCREEN_OFF.equals(action) && reader.mediaController != null)
			reader.mediaController.stop(true);
	}
}
