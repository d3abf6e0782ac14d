/*
 * On dialog dismissal, reapplies the reader's full-screen layout and system UI, but only while the
 * reader is active and the full-screen setting is on.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.config.Config;

final class TextReaderDismissListener implements DialogInterface.OnDismissListener {
    final TextReader reader;

    TextReaderDismissListener(TextReader reader) {
        this.reader = reader;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        if ((!this.reader.isActive()) || (!Config.ReaderSec.iFullScreen))
            return;
        TextReader.refreshFullScreen(this.reader);
        TextReader.updateSystemUi(this.reader);
    }
}
