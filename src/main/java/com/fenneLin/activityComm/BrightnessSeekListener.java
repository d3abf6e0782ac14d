/*
 * Applies every slider move straight to the window brightness and saves it as the night or day
 * level, whichever mode is active; the touch start and stop callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenneLin.config.Config;

/**
 * Applies the brightness slider value to the window and stores it for the current mode.
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextReader reader;

	BrightnessSeekListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int p = progress;
		// Zero is raised to 1, so the window is never set fully dark; progress 0 yields 1/255.
		if (p <= 0)
			p = 1;
		WindowManager.LayoutParams wl = reader.getWindow()
				.getAttributes();
		// adjust window brightness
		if (Config.ReaderSec.iNightmode)
			Config.ReaderSec.iNightBrightness = p;
		else
			Config.ReaderSec.iBrightness = p;
		wl.screenBrightness = p / 255.0f;
		reader.getWindow().setAttributes(wl);
	}
}
