/*
 * Click handler that dismisses the dialog and then finishes the TextReader, so one tap closes both
 * the dialog and the reader screen.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class TextReaderDismissClickListener implements View.OnClickListener {
    final TextReader reader;
    final AnimatedDialog dialog;

    TextReaderDismissClickListener(TextReader paramTextReader, AnimatedDialog paramAnimatedDialog) {
        this.reader = paramTextReader;
        this.dialog = paramAnimatedDialog;
    }

    public final void onClick(View paramView) {
        this.dialog.dismiss();
        this.reader.finish();
    }
}
