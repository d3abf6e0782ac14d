package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A note dialog closed: the notes list forgets it; the reader (any other host screen) redraws,
 * so the page shows the note's changes.
 */
final class RemarkDialogDismissListener implements DialogInterface.OnDismissListener {
	final Object host;

	RemarkDialogDismissListener(Object host) {
		this.host = host;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (host instanceof AllBookRemarks) {
			((AllBookRemarks) host).remarkDialog = null;
		} else if (host instanceof Activity) {
			((Activity) host).getWindow().getDecorView().invalidate();
		}
	}
}
