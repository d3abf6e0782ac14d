/*
 * Finishes the reader when run, unless the reader has already set bookOpened to true.
 */
package com.fenneLin.activityComm;

final class LaunchH5ChapterTask implements Runnable {
    final TextReader reader;

    LaunchH5ChapterTask(TextReader TextReader) {
        this.reader = TextReader;
    }

    public final void run() {
        if (!this.reader.bookOpened)
            this.reader.finish();
    }
}
