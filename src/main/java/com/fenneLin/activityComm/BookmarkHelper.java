/*
 * Puts a bookmark panel over the reader's page. The constructor adds a ListView to the bottom of
 * root and fills it through refresh. refresh keeps marks and the adapter's labels in the same
 * order, newest first, so a row's position picks its mark. open turns that mark into a place for
 * the reader's read mode, takes the panel down, clears reader.bookmarkHelper and resumes reading.
 * contains lets the reader test whether a touch fell inside the panel.
 */
package com.fenneLin.activityComm;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.helper.ReaderHelperListener;
import com.fenneLin.layout.BookmarkContent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's bookmarks in a panel over the page: a tap goes to one (the reader's event 100) and
 * closes the panel, after which reading goes on.
 */
final class BookmarkHelper
{
	final TextReader reader;
	final ReaderHelperListener listener;
	private final ListView list;
	private final List<BookmarkContent> marks = new ArrayList<BookmarkContent>();
	private final ArrayAdapter<String> adapter;

	BookmarkHelper(TextReader reader, ReaderHelperListener listener, RelativeLayout root)
	{
		this.reader = reader;
		this.listener = listener;
		list = new ListView(reader);
		list.setBackgroundColor(0xF0FFFFFF);
		adapter = new ArrayAdapter<String>(reader, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
			{
				open(position);
			}
		});
		// The panel is half of root's height once root has been laid out (root 1600 px gives 800),
		// and wraps its content before that.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				root.getHeight() > 0 ? root.getHeight() / 2 : RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(list, lp);
		refresh();
	}

	/** Reads the book's bookmarks again. */
	final void refresh()
	{
		marks.clear();
		adapter.clear();
		// The book's id is bound as text for the uniqueid match.
		Cursor c = BooksDatabase.getInstance(reader).getReadableDatabase().rawQuery(
				"SELECT data FROM bookmark WHERE uniqueid = ? ORDER BY created DESC", new String[] { String.valueOf(reader.bookId) });
		try
		{
			while (c.moveToNext())
			{
				BookmarkContent b = new Gson().fromJson(c.getString(0), BookmarkContent.class);
				marks.add(b);
				// The chapter title and percent make the label, so 12.345 shows as "Ch 3
				// [12.35%]".
				adapter.add((b.chapterTitle == null ? "" : b.chapterTitle) + String.format("  [%.2f%%]", b.percent));
			}
		}
		finally
		{
			c.close();
		}
	}

	private void open(int position)
	{
		BookmarkContent b = marks.get(position);
		Bundle place = new Bundle();
		// In read mode 2 the mark's offset is the place and paraOffset the offset within it; other
		// modes use the chapter index and offset.
		place.putInt("pos", reader.readMode == 2 ? b.offset : b.chapterIndex);
		place.putInt("offset", reader.readMode == 2 ? b.paraOffset : b.offset);
		// The panel is removed and the reader's reference cleared before the jump, so the reader
		// no longer holds a detached panel.
		release();
		reader.bookmarkHelper = null;
		reader.onEvent(100, place);
		listener.resumeReading();
	}

	/**
	 * x and y are screen coordinates, compared with the list's rectangle on screen.
	 */
	final boolean contains(int x, int y)
	{
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + list.getWidth(), at[1] + list.getHeight()).contains(x, y);
	}

	final void release()
	{
		// Checking the parent lets release run more than once without harm.
		if (list.getParent() != null)
			((ViewGroup) list.getParent()).removeView(list);
	}
}
