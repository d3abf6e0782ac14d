package com.fenneLin.activityComm;

import android.view.WindowManager;

/** Applies window attributes (the screen brightness) on the UI thread. */
final class BrightnessRunnable implements Runnable
{
	final TextReader reader;
	final WindowManager.LayoutParams params;

	BrightnessRunnable(TextReader reader, WindowManager.LayoutParams params)
	{
		this.reader = reader;
		this.params = params;
	}

	@Override
	public final void run()
	{
		reader.getWindow().setAttributes(params);
	}
}
