/*
 * Switches the auto-read type from the tapped button's tag and marks only that button selected. It
 * then clamps the current speed into the new type's range and resizes the bar to that range.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.ReaderView;

/** The three auto-read types (their tags 0, 1, 2): the picked one is selected and stored. */
final class AutoReadTypeClickListener implements View.OnClickListener
{
	final TextReader reader;
	final TextView[] buttons;
	final TextView label;
	final SeekBar bar;

	AutoReadTypeClickListener(TextReader reader, TextView b1, TextView b2, TextView b3, TextView label, SeekBar bar)
	{
		this.reader = reader;
		this.buttons = new TextView[] { b1, b2, b3 };
		this.label = label;
		this.bar = bar;
	}

	@Override
	public final void onClick(View v)
	{
		// The tag must be an Integer that indexes the minimum and maximum speed arrays.
		int type = (Integer) v.getTag();
		for (TextView b : buttons)
			b.setSelected(b == v);
		TextReader.setAutoReadType(reader, type);
		int min = Config.ReaderSec.KMinAutoReadSpeed[type], max = Config.ReaderSec.KMaxAutoReadSpeed[type];
		// Clamp example: with a range of 10 to 30, a speed of 40 becomes 30 and a speed of 5
		// becomes 10; a speed inside the range is kept.
		ReaderView.setAutoReadSpeed(Math.max(min, Math.min(max, ReaderView.getAutoReadSpeed())));
		bar.setMax(max - min);
		bar.setProgress(ReaderView.getAutoReadSpeed() - min);
		AutoReadSpeedSeekListener.show(label);
	}
}
