/*
 * Handles a pick in a dialog's file list: the tapped position indexes the files array, so the
 * array must follow the list order, and that file is reopened with code -1.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class TextReaderFileItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;
    final int index;
    final Dialog dialog;
    final File[] files;

    TextReaderFileItemClickListener(TextReader paramTextReader, int paramInt, Dialog paramDialog, File[] paramArrayOfFile) {
        this.reader = paramTextReader;
        this.index = paramInt;
        this.dialog = paramDialog;
        this.files = paramArrayOfFile;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // index is the open entry; tapping it returns early and leaves the dialog open.
        if (this.index == paramInt)
            return;
        this.dialog.dismiss();
        TextReader.reopenBook(this.reader, this.files[paramInt].getAbsolutePath(), -1);
    }
}
