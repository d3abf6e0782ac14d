package com.fenneLin.activityComm;

import android.widget.RelativeLayout;

/** Auto reading started from the menu: the page view turns pages by itself until stopped. */
final class AutoReadController
{
	final TextReader reader;
	final RelativeLayout layout;

	AutoReadController(TextReader reader, RelativeLayout layout)
	{
		this.reader = reader;
		this.layout = layout;
		setEnabled(true);
	}

	final void resume()
	{
		setEnabled(true);
	}

	/** On: auto reading runs (started or resumed); off: it stops. */
	final void setEnabled(boolean on)
	{
		reader.readingActive = on;
		if (!on)
			reader.readerView.stopAutoRead();
		else if (reader.readerView.isAutoReading())
			reader.readerView.resumeAutoRead();
		else
			reader.readerView.startAutoRead();
	}
}
