/*
 * When run, launches the guidance activity through the reader, passing the key as the
 * default_intent_key extra.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

/**
 * Opens the reader guidance page for the given key.
 */
final class StartGuidanceTask implements Runnable {
	final TextReader reader;
	final int key;

	StartGuidanceTask(TextReader reader, int key) {
		this.reader = reader;
		this.key = key;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(reader, ReaderGuidance.class);
		intent.putExtra("default_intent_key", key);
		reader.launchActivity(intent);
	}

}
