/*
 * Reacts to the automatic-brightness switch: stores the choice in the shared reader config,
 * disables the manual slider and both icons while automatic is on, and rewrites the window
 * brightness, restoring the saved manual level for night or day mode when automatic is turned off.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;
import android.widget.ImageView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppLogger;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.CheckSwitchListener;
import com.fenneLin.views.SkinSeekBar;

/**
 * Toggles automatic brightness and enables the manual controls when it is off.
 */
final class AutoBrightnessSwitchListener implements
		CheckSwitchListener {
	final TextReader reader;
	final CheckSwitchBox autoBox;
	final ImageView brightnessHighIcon;
	final ImageView brightnessLowIcon;
	final SkinSeekBar brightnessBar;

	AutoBrightnessSwitchListener(TextReader reader, CheckSwitchBox autoBox,
			SkinSeekBar seekBar, ImageView brightnessLow,
			ImageView brightnessHigh) {
		this.reader = reader;
		this.autoBox = autoBox;
		brightnessBar = seekBar;
		brightnessLowIcon = brightnessLow;
		brightnessHighIcon = brightnessHigh;
	}

	@Override
	public final void onCheckedChanged(CheckSwitchBox chbox, boolean chked) {
		// Changes from any switch other than the one given at construction are ignored.
		if (chbox == autoBox) {
			Config.ReaderSec.iAutoBrightness = chked;
			brightnessBar.setEnabled(!chked);
			brightnessLowIcon.setEnabled(!chked);
			brightnessHighIcon.setEnabled(!chked);
			WindowManager.LayoutParams attr;
			if (chked) {
				attr = reader.getWindow().getAttributes();
				// A negative screenBrightness makes the window follow the system setting.
				attr.screenBrightness = -1;
			} else {
				attr = reader.getWindow().getAttributes();
				if (Config.ReaderSec.iNightmode) {
					// Saved levels run up to 255, so dividing by 255f maps them into the window's
					// 0 to 1 range; a saved 128 becomes about 0.5.
					attr.screenBrightness = Config.ReaderSec.iNightBrightness / 255f;
				} else {
					AppLogger.log("++++iBrightness = "
							+ Config.ReaderSec.iBrightness);
					attr.screenBrightness = Config.ReaderSec.iBrightness / 255f;
				}
			}
			reader.getWindow().setAttributes(attr);
		}
	}
}
