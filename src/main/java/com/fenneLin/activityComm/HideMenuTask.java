/*
 * A reusable Runnable: setFullScreen picks the mode, and run applies it to whichever TextReader is
 * current when it runs.
 */
package com.fenneLin.activityComm;

import android.os.Build;
import android.view.View;

/** Hides (full screen) or shows the system bars of the open reader. */
final class HideMenuTask implements Runnable
{
	private boolean fullScreen;

	final void setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
	}

	@Override
	public final void run()
	{
		TextReader reader = TextReader.getInstance();
		if (reader == null || reader.isFinishing())
			return;
		// LAYOUT_STABLE is always kept so content does not shift as the bars toggle; without
		// fullScreen the bars are shown.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (fullScreen)
		{
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= 19)
				flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		reader.getWindow().getDecorView().setSystemUiVisibility(flags);
	}
}
