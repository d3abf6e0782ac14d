package com.fenneLin.activityComm;

import android.content.DialogInterface;

/** A note dialog closed: the notes list forgets it; the reader redraws the page with the note's changes. */
final class RemarkDialogDismissListener implements DialogInterface.OnDismissListener {
	final AllBookRemarks owner;
	final TextReader reader;

	RemarkDialogDismissListener(AllBookRemarks owner) {
		this.owner = owner;
		this.reader = null;
	}

	RemarkDialogDismissListener(TextReader reader) {
		this.owner = null;
		this.reader = reader;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner != null) {
			owner.remarkDialog = null;
		} else if (reader.readerView != null) {
			reader.readerView.invalidate();
		}
	}
}
