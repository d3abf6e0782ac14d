package com.fenneLin.activityComm;

import android.content.DialogInterface;

/** The note tip closed: the page is drawn without the tip's selection. */
final class RemarkTipDismissListener implements DialogInterface.OnDismissListener
{
	final TextReader reader;

	RemarkTipDismissListener(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		reader.readerView.clearSelection();
	}
}
