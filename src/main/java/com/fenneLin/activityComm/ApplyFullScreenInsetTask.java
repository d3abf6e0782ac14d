package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.util.DisplayUtil;

/**
 * Applies the top inset to the reader, using the offset only in full screen mode.
 */
final class ApplyFullScreenInsetTask implements Runnable {
	final TextReader reader;

	ApplyFullScreenInsetTask(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		// Skipped once the activity is finishing. The status bar height is used only when
		// immersive mode is supported and full screen is on; otherwise 0.
		if (!reader.isFinishing())
			reader.insetHelper.apply(reader, reader.supportsImmersive()
					&& Config.ReaderSec.iFullScreen ? DisplayUtil
					.getStatusBarHeight(reader) : 0);
	}

}
