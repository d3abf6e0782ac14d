/*
 * Slows auto reading by one step. When the reader view accepts the change, the bar and label are
 * synced the same way the + button does it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.views.ReaderView;

/** "-" on the auto-read panel: one step slower. */
final class AutoReadSpeedSubListener implements View.OnClickListener
{
	final TextReader reader;
	final TextView label;
	final SeekBar bar;

	AutoReadSpeedSubListener(TextReader reader, TextView label, SeekBar bar)
	{
		this.reader = reader;
		this.label = label;
		this.bar = bar;
	}

	@Override
	public final void onClick(View v)
	{
		if (reader.readerView.changeAutoSpeed(false))
		{
			// The progress is offset by the type's minimum, matching how the seek listener adds
			// that minimum back.
			bar.setProgress(ReaderView.getAutoReadSpeed() - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
			AutoReadSpeedSeekListener.show(label);
		}
	}
}
