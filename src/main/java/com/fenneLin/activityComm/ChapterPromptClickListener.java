package com.fenneLin.activityComm;

import android.view.View;

/**
 * The prompt at the end of a previewed chapter or of the book: a preview loads the next or
 * previous chapter (or, for a paid book, opens the pay page); the book's end offers the other
 * books in its folder.
 */
final class ChapterPromptClickListener implements View.OnClickListener
{
	final TextReader reader;
	final boolean preview;
	final boolean next;

	ChapterPromptClickListener(TextReader reader, boolean preview, boolean next)
	{
		this.reader = reader;
		this.preview = preview;
		this.next = next;
	}

	@Override
	public final void onClick(View v)
	{
		reader.dismissPopupDialog();
		if (!preview)
			TextReader.showSameFolderBooks(reader);
		else if (next && reader.flagU)
			reader.openPayPage();
		else if (reader.bookStoreType == 3)
			reader.loadChapterPage(next);
		else
			reader.loadChapterText(next);
	}
}
