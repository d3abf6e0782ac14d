/*
 * Action 0 opens the reader's pay page; any other action logs the user out through the file sync
 * helper.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ActivityFinishListener;

/**
 * Opens the pay page on confirm, otherwise logs out.
 */
final class LogoutConfirmCallback implements ActivityFinishListener {
	final TextReader reader;

	LogoutConfirmCallback(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onButtonClick(int action) {
		if (action == 0) {
			reader.openPayPage();
		} else {
			FileSynHelper.getInstance().logout(true,false);
		}
	}
}
