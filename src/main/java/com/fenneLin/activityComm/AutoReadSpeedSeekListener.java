/*
 * Turns a user's drag of the auto-read speed bar into the stored speed and shows it in the panel's
 * label. Settings are saved once the drag ends. The + and - buttons reuse show for their own label
 * updates.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.ReaderView;

/** The auto-read speed bar: its progress plus the type's minimum is the speed. */
final class AutoReadSpeedSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final TextReader reader;
	final TextView label;

	AutoReadSpeedSeekListener(TextReader reader, TextView label)
	{
		this.reader = reader;
		this.label = label;
	}

	static void show(TextView label)
	{
		// Type 2 shows the value as a page delay in seconds; the other types show it as a plain
		// speed.
		if (Config.ReaderSec.iAutoReadType == 2)
			label.setText(String.format("翻页延时: %d秒", ReaderView.getAutoReadSpeed()));
		else
			label.setText(String.format("当前速度: %d", ReaderView.getAutoReadSpeed()));
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		// Progress set by code (the +/- buttons, a type switch) is skipped, because those callers
		// have already set the speed themselves.
		if (fromUser)
		{
			ReaderView.setAutoReadSpeed(progress + Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
			show(label);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar)
	{
		// Writing here saves settings once per drag, not on every progress step.
		reader.pageHelper.saveSettings();
	}
}
