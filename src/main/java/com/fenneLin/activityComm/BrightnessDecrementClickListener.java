/*
 * Steps the brightness slider down by one on each tap.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SkinSeekBar;

/**
 * Lowers the brightness slider by one step, not below 1.
 */
final class BrightnessDecrementClickListener implements View.OnClickListener {
	final TextReader reader;
	final SkinSeekBar seekBar;

	BrightnessDecrementClickListener(TextReader reader, SkinSeekBar seekBar) {
		this.reader = reader;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(View v) {
		int value = seekBar.getProgress();
		// A progress of 1 or less is left alone, so this button never takes the slider below 1;
		// from 2 it goes to 1.
		if (value >= 2) {
			seekBar.setProgress(value - 1);
		}
	}
}
