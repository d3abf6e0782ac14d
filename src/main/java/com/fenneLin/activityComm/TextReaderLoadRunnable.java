/*
 * Deferred task that calls toggleMenu on the reader with its current flagR value.
 */
package com.fenneLin.activityComm;

final class TextReaderLoadRunnable implements Runnable {
    final TextReader reader;

    TextReaderLoadRunnable(TextReader TextReader) {
        this.reader = TextReader;
    }

    public final void run() {
        this.reader.toggleMenu(this.reader.flagR);
    }
}
