package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.event.DataArrivedListener;

/** The store's current details of the book read: they go into the reader's book info. */
final class SyncBookCallback implements DataArrivedListener
{
	final TextReader reader;

	SyncBookCallback(TextReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final boolean OnNewDataArrived(int requestId, int resultCode, Object data, Object... params)
	{
		if (resultCode == 0 && data instanceof BookMeta.MBookSimpleInfo && reader.bookInfo != null && !reader.isFinishing())
			TextReader.handleBookInfo(reader, (BookMeta.MBookSimpleInfo) data);
		return true;
	}
}
