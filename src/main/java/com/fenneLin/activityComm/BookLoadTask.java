package com.fenneLin.activityComm;

import android.os.AsyncTask;

import com.fenneLin.config.Config;
import com.fenneLin.layout.BookmarkContent;

/**
 * Opens an epub off the main thread, then lays out its saved reading place (or its start) and
 * shows it. A cancelled or stopped task shows nothing.
 */
final class BookLoadTask extends AsyncTask<String, Integer, Boolean>
{
	final TextReader reader;
	private volatile boolean cancelled;

	BookLoadTask(TextReader reader)
	{
		this.reader = reader;
	}

	final void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	final void stop()
	{
		cancel(false);
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		return reader.checkBookState();
	}

	@Override
	protected void onPostExecute(Boolean ok)
	{
		if (cancelled || reader.isFinishing())
			return;
		if (ok == null || !ok)
		{
			reader.readerView.showLoadFailed();
			return;
		}
		BookmarkContent last = new BookmarkContent();
		Config.GetLastReadInfo(reader.bookId, last);
		reader.readerView.reset();
		reader.jumpToPage(last.chapter, Integer.valueOf(last.offset));
		reader.afterBookLoaded();
		reader.updateReaderState();
	}
}
