package com.fenneLin.adapters;

import android.widget.BaseAdapter;

import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/** What every shelf adapter offers: the shown items, groups among them, and a drag mode. */
public abstract class BookShelfAdapter extends BaseAdapter {
	public List<BookShelfItem> items = new ArrayList<BookShelfItem>();

	public abstract void setDragMode(boolean dragMode);

	public abstract boolean isGroupAt(int position);
}
