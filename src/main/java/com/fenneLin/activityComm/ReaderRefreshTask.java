/*
 * A Runnable whose run calls the reader's finishWindow and nothing else.
 */
package com.fenneLin.activityComm;

final class ReaderRefreshTask implements Runnable {
	final TextReader reader;

	ReaderRefreshTask(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		reader.finishWindow();
	}
}
