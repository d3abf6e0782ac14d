/*
 * Steps the brightness slider up by one on each tap.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SkinSeekBar;

/**
 * Raises the brightness slider by one step, up to 255.
 */
final class BrightnessIncrementClickListener implements View.OnClickListener {
	final TextReader reader;
	final SkinSeekBar seekBar;

	BrightnessIncrementClickListener(TextReader reader, SkinSeekBar seekBar) {
		this.reader = reader;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(View v) {
		int value = seekBar.getProgress();
		// Caps at 255, the top of the stored brightness scale: 254 becomes 255, and 255 stays put.
		if (value < 255) {
			seekBar.setProgress(value + 1);
		}
	}
}
