/*
 * Deletes the note with the given id from the reader view's note store, closes the popup, then
 * refreshes the reader view so the page no longer draws the note's mark.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

/** Deletes the note of the popup and closes it. */
final class RemarkDeleteClickListener implements View.OnClickListener
{
	final TextReader reader;
	final long remarkId;
	final Dialog dialog;

	RemarkDeleteClickListener(TextReader reader, long remarkId, Dialog dialog)
	{
		this.reader = reader;
		this.remarkId = remarkId;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		reader.readerView.noteStore.deleteRemark(remarkId);
		dialog.dismiss();
		reader.readerView.refresh();
	}
}
