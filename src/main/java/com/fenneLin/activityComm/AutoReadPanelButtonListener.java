/*
 * Ends auto reading when the auto-read panel's first button (index 0) is pressed; any other button
 * index leaves it running.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

/** The auto-read panel's "leave auto reading" button. */
final class AutoReadPanelButtonListener implements ActivityFinishListener
{
	final TextReader reader;

	AutoReadPanelButtonListener(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onButtonClick(int which)
	{
		if (which == 0)
			reader.stopAutoRead();
	}
}
