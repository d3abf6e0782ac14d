package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

/**
 * Re-posts itself every minute and runs the reader's timer tick.
 */
final class ReaderTimerHandler extends Handler {
	final TextReader reader;

	ReaderTimerHandler(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message m) {
		// Re-arms the next one-minute tick before running this one, so the loop continues even if
		// onTimerTick throws.
		reader.timerHandler.sendEmptyMessageDelayed(10, 60000L);
		TextReader.onMinuteTick(reader);
	}
}
