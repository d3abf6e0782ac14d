/*
 * Shows a book's bookmarks as a list and opens or checks them. onCreate reads the extras, sizes
 * the flag icon and wraps a BookmarkAdapter in a HotWordAdapter over the shared items list.
 * loadBookmarks fills items with maps holding the parsed bookmark under "content" and a check
 * drawable id under "check_type". The static helpers take a manager and act on its items, so the
 * click listener can toggle a row or open it in the reader.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.layout.BookmarkContent;
import com.google.gson.Gson;
import com.lekan.reader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bookmarks page of a book's contents screen (extras: uniqueid, readtype): its bookmarks,
 * newest first. A tap opens one in the reader; in multi-select mode taps check rows.
 */
public class BookmarkManager extends Activity
{
	/**
	 * Package-visible state read by the adapter and the click listener; this class never sets it.
	 */
	boolean multiSelectMode;
	int titleFontSize = 16;
	int textColor = 0xFF666666;
	Drawable iconDrawable;
	ListView listView;
	private long bookId;
	private int readType;
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private HotWordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_manager);
		Bundle extras = getIntent().getExtras();
		// Without extras the book id is -1 and the read type 2; the default text color is kept.
		bookId = extras == null ? -1 : extras.getLong("uniqueid", -1);
		readType = extras == null ? 2 : extras.getInt("readtype", 2);
		textColor = extras == null ? textColor : extras.getInt("text_color", textColor);
		iconDrawable = getResources().getDrawable(R.drawable.bookmark_flag);
		// The flag gets its natural size as bounds, since a drawable's bounds are empty until set.
		iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
		listView = (ListView) findViewById(R.id.listview);
		adapter = new HotWordAdapter(new BookmarkAdapter(this, this, items), R.layout.bookmark_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		loadBookmarks();
	}

	/** Reads the book's bookmarks again. */
	final void loadBookmarks()
	{
		items.clear();
		Cursor c = BooksDatabase.getInstance(this).getReadableDatabase().rawQuery(
				"SELECT data, created FROM bookmark WHERE uniqueid = ? ORDER BY created DESC", new String[] { String.valueOf(bookId) });
		try
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			while (c.moveToNext())
			{
				BookmarkContent b = new Gson().fromJson(c.getString(0), BookmarkContent.class);
				// The created column is read as epoch milliseconds and shown as local date and
				// time.
				b.time = f.format(new Date(c.getLong(1)));
				// A bookmark with no title falls back to its chapter title, or "" when that is
				// missing too.
				if (b.title == null)
					b.title = b.chapterTitle == null ? "" : b.chapterTitle;
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("content", b);
				// Every row starts unchecked.
				row.put("check_type", R.drawable.check_off);
				items.add(row);
			}
		}
		finally
		{
			c.close();
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	static void toggleItemSelection(BookmarkManager manager, int position)
	{
		onItemCheck(manager, position);
	}

	static void onItemCheck(BookmarkManager manager, int position)
	{
		Map<String, Object> row = manager.items.get(position);
		// The check state is the boxed drawable id, and any value other than check_on counts as
		// off, so one call flips it.
		boolean on = Integer.valueOf(R.drawable.check_on).equals(row.get("check_type"));
		row.put("check_type", on ? R.drawable.check_off : R.drawable.check_on);
		manager.adapter.notifyDataSetChanged();
	}

	/** Sends the bookmark's place to the reader (event 100) and closes the contents screen. */
	static void openBookmark(BookmarkManager manager, int position)
	{
		BookmarkContent b = (BookmarkContent) manager.items.get(position).get("content");
		Bundle place = new Bundle();
		// Read type 2 sends offset as pos and paraOffset as offset; other types send the chapter
		// index and offset, the same mapping the reader's panel uses.
		if (manager.readType == 2)
		{
			place.putInt("pos", b.offset);
			place.putInt("offset", b.paraOffset);
		}
		else
		{
			place.putInt("pos", b.chapterIndex);
			place.putInt("offset", b.offset);
		}
		TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
		// When no reader is on the stack nothing is sent, yet the page still closes.
		if (reader != null)
			reader.dispatchResult(100, place);
		// Inside a host activity the host is finished, so the whole contents screen closes and not
		// only this page.
		Activity top = manager.getParent() != null ? manager.getParent() : manager;
		top.finish();
	}
}
