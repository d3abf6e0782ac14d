/*
 * Handles two options of a reader dialog: result -1 flips the line-break fix and result 0 flips
 * the Chinese script conversion. Both branches rebuild the two option labels from the current
 * state, so they name what the next tap does; other results do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.dialog.DialogBuilder;

final class TextReaderConvertListener implements ActivityFinishListener {
    final TextReader reader;
    final DialogBuilder callback;
    /**
     * Counts line-break toggles; only parity matters: even shows the plain label, odd the one
     * marked 还原.
     */
    int count = 0;

    TextReaderConvertListener(TextReader reader, DialogBuilder dialogBuilder) {
        this.reader = reader;
        this.callback = dialogBuilder;
        this.count = 0;
    }

    @Override
    public final void onResult(int result) {
        if (result == -1) {
            // toggle the line-break repair and re-layout at the current position
            this.count = (1 + this.count);
            String title = "转简体中文";
            if (this.reader.flagH)
                title = "转繁体中文";
            if (this.count % 2 == 0)
                this.callback.updateItems(title, "修复错误断行", new String[0]);
            else
                this.callback.updateItems(title, "修复错误断行(还原)", new String[0]);
            this.reader.isPreview = (!this.reader.isPreview);
            this.reader.readView.setFixLineBreak(this.reader.isPreview);
            // The current read offset is kept in chapterCount and sought back to, so the text
            // stays at the same place after the layout changes.
            this.reader.chapterCount = this.reader.readView.getReadPosition().offset;
            this.reader.readView.seekTo(this.reader.chapterCount);
            this.reader.readView.refresh();
        } else if (result == 0) {
            // switch between simplified and traditional Chinese
            if (this.reader.flagH)
                TextReader.startEncodingConversion(this.reader, 2);
            else
                TextReader.startEncodingConversion(this.reader, 1);
            // With flagH false, mode 1 is requested and flagH becomes true, so the label then
            // reads 转繁体中文 and the next tap requests mode 2.
            this.reader.flagH = !this.reader.flagH;
            String title = "转简体中文";
            if (this.reader.flagH)
                title = "转繁体中文";
            if (this.count % 2 == 0)
                this.callback.updateItems(title, "修复错误断行", new String[0]);
            else
                this.callback.updateItems(title, "修复错误断行(还原)", new String[0]);
        }
    }
}
