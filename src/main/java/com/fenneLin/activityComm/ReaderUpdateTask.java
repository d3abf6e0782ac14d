/*
 * A Runnable whose run calls the reader's superFinish and nothing else.
 */
package com.fenneLin.activityComm;

final class ReaderUpdateTask implements Runnable {
	final TextReader reader;

	ReaderUpdateTask(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		reader.superFinish();
	}
}
