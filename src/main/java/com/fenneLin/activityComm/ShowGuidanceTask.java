package com.fenneLin.activityComm;

import android.content.Intent;

/**
 * Opens the reader guidance page for the given key.
 */
final class ShowGuidanceTask implements Runnable {
	final TextReader reader;
	final int key;

	ShowGuidanceTask(TextReader reader, int key) {
		this.reader = reader;
		this.key = key;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(reader, ReaderGuidance.class);
		// As in StartGuidanceTask, the key goes in the default_intent_key extra and the page opens
		// through launchActivity.
		intent.putExtra("default_intent_key", key);
		reader.launchActivity(intent);
	}

}
