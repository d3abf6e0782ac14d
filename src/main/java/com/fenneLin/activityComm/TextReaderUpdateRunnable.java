/*
 * Deferred task that asks the reader to recompute its layout through updateReaderLayout.
 */
package com.fenneLin.activityComm;

final class TextReaderUpdateRunnable implements Runnable {
    final TextReader reader;

    TextReaderUpdateRunnable(TextReader TextReader) {
        this.reader = TextReader;
    }

    public final void run() {
        this.reader.updateReaderLayout();
    }
}
