package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.entity.Book;

import java.util.Map;

/** "Sync reading" in the cloud record prompt: the reader goes to the cloud record's place. */
final class SyncDialogClickListener implements ActivityFinishListener
{
	final TextReader reader;
	final Map<String, Object> params;
	final Book book;

	SyncDialogClickListener(TextReader reader, Map<String, Object> params, Book book)
	{
		this.reader = reader;
		this.params = params;
		this.book = book;
	}

	@Override
	public final void onButtonClick(int which)
	{
		if (which == 0)
			reader.jumpToPage((int) book.getFilepos(), Integer.valueOf(book.getOffset()));
	}
}
