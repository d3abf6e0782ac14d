/*
 * Keeps a page label in step with the seek bar while dragging and jumps the cartoon reader to the
 * chosen page when the drag ends. The shared StringBuilder holds the label, and the text from
 * index 7 up to the first slash is swapped for the page number.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ReaderProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderOfUmdCartoon cartoon;
    final StringBuilder builder;
    final TextView progressView;

    ReaderProgressSeekListener(ReaderOfUmdCartoon readerOfUmdCartoon, StringBuilder sb, TextView textView) {
        this.cartoon = readerOfUmdCartoon;
        this.builder = sb;
        this.progressView = textView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is shown as page 1. The builder needs a slash at or after index 7, or replace
        // throws. For example, a 7-character prefix then "3/20" ends in "12/20" at progress 12.
        int end = this.builder.indexOf("/");
        if (progress <= 0) {
            progress = 1;
        }
        this.builder.replace(7, end, String.valueOf(progress));
        this.progressView.setText(this.builder);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // currentPage is 1-based while jumpTo takes a 0-based index, so progress 5 jumps to index
        // 4. refreshPage runs after the jump.
        int gotoPage = seekBar.getProgress();
        if (gotoPage <= 0) {
            gotoPage = 1;
        }
        this.cartoon.currentPage = gotoPage;
        this.cartoon.pageController.jumpTo(this.cartoon.currentPage - 1);
        this.cartoon.refreshPage();
    }
}
