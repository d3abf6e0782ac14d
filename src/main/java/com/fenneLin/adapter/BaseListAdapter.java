package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A list's data and its row binding in one class: the list adapter (HotWordAdapter) inflates each
 * row, asks createViewHolder for an instance that holds the row's views, keeps it in the row and
 * has it bind each item with bindView. Subclasses override one of the names for each step.
 */
public class BaseListAdapter {
	protected final Context context;
	/** The rows' data; items is the same list under the screens' other name. */
	public final List dataList, items;

	public BaseListAdapter(Context context, List dataList) {
		this.context = context;
		this.dataList = this.items = dataList;
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	/** A holder for a new row view; the same class, made with the holder constructor. */
	public BaseListAdapter createViewHolder(View view, int position) {
		return createHolder(view, position);
	}

	public BaseListAdapter createHolder(View view, int position) {
		throw new IllegalStateException(getClass().getName() + " makes no row holder");
	}

	/** Called on a holder to show the item at position in its row. */
	public void bindView(int position, Object data) {
		bindData(position, data);
	}

	public void bindData(int position, Object data) {
		bindViewHolder(position, data);
	}

	public void bindViewHolder(int position, Object data) {
	}
}
