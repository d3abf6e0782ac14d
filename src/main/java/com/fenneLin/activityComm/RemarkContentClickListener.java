package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.layout.Remark;

/** A tap on a note in its popup: the popup closes and the note opens for editing. */
final class RemarkContentClickListener implements View.OnClickListener
{
	final TextReader reader;
	final long remarkId;
	final Remark remark;
	final Dialog dialog;

	RemarkContentClickListener(TextReader reader, long remarkId, Remark remark, Dialog dialog)
	{
		this.reader = reader;
		this.remarkId = remarkId;
		this.remark = remark;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		reader.showRemarkDialog(remarkId, remark.note);
	}
}
