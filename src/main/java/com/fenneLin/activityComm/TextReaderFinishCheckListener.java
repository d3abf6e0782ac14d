/*
 * Runs when a reader exit prompt returns: result -1 resets isPreview to fixedBreakState. Then,
 * unless the guide should be shown, the reader finishes, first starting MainSlidingActivity when
 * no instance of it exists.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ActivityFinishListener;

final class TextReaderFinishCheckListener implements ActivityFinishListener {
    final TextReader reader;

    TextReaderFinishCheckListener(TextReader TextReader) {
        this.reader = TextReader;
    }

    @Override
    public final void onResult(int result) {
        if (result == -1)
            this.reader.isPreview = this.reader.fixedBreakState;
        if (!this.reader.shouldShowGuide()) {
            if (MainSlidingActivity.getInstance() == null)
                this.reader.startActivity(new Intent(this.reader, MainSlidingActivity.class));
            this.reader.finish();
        }
    }
}
