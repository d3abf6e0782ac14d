package com.fenneLin.activityComm;

import android.view.View;
import android.view.animation.TranslateAnimation;

/** Shows the bookmark lamp cord sliding in from the top, or hides it. */
final class LampAnimRunnable implements Runnable
{
	final TextReader reader;
	final boolean show;

	LampAnimRunnable(TextReader reader, boolean show)
	{
		this.reader = reader;
		this.show = show;
	}

	@Override
	public final void run()
	{
		reader.dragView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
		{
			TranslateAnimation a = new TranslateAnimation(0, 0, -reader.dragView.getHeight(), 0);
			a.setDuration(300L);
			reader.dragView.startAnimation(a);
		}
	}
}
