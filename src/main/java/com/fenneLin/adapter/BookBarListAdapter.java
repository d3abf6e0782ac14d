package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.ThemeManager;

import java.util.List;

/** A book-bar list: the rows of its BookBarItemAdapter, replaced by a refresh and added to by paging. */
public class BookBarListAdapter extends BaseAdapter {
	public final BookBarItemAdapter itemAdapter;

	public BookBarListAdapter(BookBarItemAdapter itemAdapter) {
		this.itemAdapter = itemAdapter;
	}

	/** The colour of a topic kind: 2 share, 3 topic, 4 asking for a book, 7 review, 9 original. */
	public static int getTypeColor(int type) {
		int index;
		switch (type) {
		case 2: index = 20; break;
		case 4: index = 18; break;
		case 7: index = 19; break;
		case 9: index = 28; break;
		default: index = 16; break;
		}
		return ThemeManager.getInstance().dayColors[index].iValue;
	}

	@SuppressWarnings("unchecked")
	public void setItems(List<?> items) {
		if (items == itemAdapter.items) {
			return;
		}
		List rows = itemAdapter.items;
		rows.clear();
		rows.addAll(items);
	}

	/** Adds a page of rows; with skipKnown, bars already listed (same forum) are left out. */
	@SuppressWarnings("unchecked")
	public void appendItems(List<?> items, boolean skipKnown) {
		for (Object item : items) {
			if (skipKnown && item instanceof BookShareMeta.MbookBarStyle_4Item && contains((BookShareMeta.MbookBarStyle_4Item) item)) {
				continue;
			}
			((List) itemAdapter.items).add(item);
		}
	}

	private boolean contains(BookShareMeta.MbookBarStyle_4Item bar) {
		for (Object o : (List<?>) itemAdapter.items) {
			if (o instanceof BookShareMeta.MbookBarStyle_4Item && ((BookShareMeta.MbookBarStyle_4Item) o).iForumId == bar.iForumId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return itemAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return itemAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return itemAdapter.getView(position, convertView, parent);
	}
}
