/*
 * Adapts a list of maps to rows, reading "itemtext" as the file name and "focus" as the marker of
 * the open book. Recycled rows are reused, and the marked row is selected and coloured with the
 * reader view's highlight colour.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** The rows of the same-folder books list: each book's file name, the open book highlighted. */
final class SameFolderBookListSource extends BaseAdapter
{
	final Context context;
	final TextReader reader;
	final List<Map<String, Object>> items;

	SameFolderBookListSource(Context context, TextReader reader, List<Map<String, Object>> items)
	{
		this.context = context;
		this.reader = reader;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(com.lekan.reader.R.layout.single_textlist_item_medium_highlight, parent, false);
		TextView text = (TextView) row.findViewById(com.lekan.reader.R.id.itemtext_tv);
		Map<String, Object> item = items.get(position);
		text.setText((String) item.get("itemtext"));
		// Boolean.TRUE.equals treats a missing or null "focus" as false.
		text.setSelected(Boolean.TRUE.equals(item.get("focus")));
		// Other rows get dark grey; both colours are set on every bind so a recycled row never
		// keeps the highlight.
		text.setTextColor(Boolean.TRUE.equals(item.get("focus")) ? reader.readerView.getHighlightColor() : 0xFF333333);
		return row;
	}
}
