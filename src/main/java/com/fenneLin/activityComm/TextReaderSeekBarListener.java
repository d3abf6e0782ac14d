/*
 * Drives the reader's progress slider, by chapter or as a percentage of position, fixed at
 * construction. Dragging only updates the label; the reader seeks once on release, between
 * beginSeek and endSeek.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import java.math.BigDecimal;

final class TextReaderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TextReader reader;
    final boolean byChapter;

    TextReaderSeekBarListener(TextReader reader, boolean paramBoolean) {
        this.reader = reader;
        this.byChapter = paramBoolean;
    }

    public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
        if (this.byChapter) {
            // Zero-based progress is shown one-based: progress 4 with max 19 reads 5/20章.
            TextReader.setProgressText(this.reader, String.format("%d/%d章", new Object[]{Integer.valueOf(paramInt + 1), Integer.valueOf(paramSeekBar.getMax() + 1)}));
        } else {
            // Rounding mode 4 is ROUND_HALF_UP to two decimals; progress 1234 gives 12.34%.
            BigDecimal localBigDecimal = new BigDecimal(paramInt * 1.0D / 100.0D).setScale(2, 4);
            TextReader.setProgressText(this.reader, String.format("%s%%", new Object[]{localBigDecimal.toString()}));
        }
    }

    public final void onStartTrackingTouch(SeekBar paramSeekBar) {
        TextReader.beginSeek(this.reader);
    }

    public final void onStopTrackingTouch(SeekBar paramSeekBar) {
        if (this.byChapter) {
            // The chapter index is stored on the reader before seeking to it.
            this.reader.currentChapterIndex = paramSeekBar.getProgress();
            TextReader.seekToChapter(this.reader, this.reader.currentChapterIndex);
        } else {
            // The same progress over 10000 gives the fraction sought: 1234 becomes 0.1234.
            TextReader.seekToProgress(this.reader, paramSeekBar.getProgress() * 1.0D / 10000.0D);
        }
        TextReader.endSeek(this.reader);
    }
}
