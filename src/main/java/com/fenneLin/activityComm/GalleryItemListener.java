/*
 * Adapts a list of recommended books to plain centred text cells for a gallery-style view, one
 * cell per book holding its name, in the reader's current text colour.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;

import java.util.List;

/** The recommended books under the end page, one cell of the given width per book (its name). */
final class GalleryItemListener extends BaseAdapter
{
	final Context context;
	final TextReader reader;
	final List<BookMeta.MBookSimpleInfo> books;
	final int width;

	GalleryItemListener(Context context, TextReader reader, List<BookMeta.MBookSimpleInfo> books, int width)
	{
		this.context = context;
		this.reader = reader;
		this.books = books;
		this.width = width;
	}

	@Override
	public int getCount()
	{
		return books.size();
	}

	@Override
	public Object getItem(int position)
	{
		return books.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled cell is reused only when it is a TextView; every property is set again below
		// so nothing from its previous book remains.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		cell.setGravity(Gravity.CENTER);
		cell.setMaxLines(2);
		// The colour is read from the reader's view at each bind, so cells drawn after a theme
		// change follow it.
		cell.setTextColor(reader.readerView.getTextColor());
		cell.setText(books.get(position).bookName);
		return cell;
	}
}
