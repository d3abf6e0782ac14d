/*
 * Keeps the label beside the chapter-range seek bar in step with the bar. It shows the count
 * ChapterRangeCallback will request, using one shared StringBuilder.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ChapterRangeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final YdxOnline_BookContentsManager manager;
	final StringBuilder builder;
	final TextView label;
	ChapterRangeSeekListener(YdxOnline_BookContentsManager manager, StringBuilder builder, TextView label) {
		this.manager = manager;
		this.builder = builder;
		this.label = label;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Clearing first lets the shared builder be reused on each move; otherwise the old text
		// would pile up in front.
		builder.setLength(0);
		builder.append("从当前目录开始后: ");
		int value = progress + 5;
		// Any value of 201 or more reads as all chapters, so progress 196 already shows that
		// label.
		if (value >= 201) {
			builder.append("全部");
		} else {
			builder.append(value);
		}
		builder.append(" 章节");
		label.setText(builder);
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public final void onStopTrackingTouch(SeekBar seekBar) {}
}
