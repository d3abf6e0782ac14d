/*
 * Looks up the tapped position in the shared item list and hands that book to the reader, which
 * decides how to open it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemClickListener;

import java.util.List;

/**
 * Opens the clicked book in the reader.
 */
final class BookItemClickListener implements OnAdapterItemClickListener {
	final TextReader reader;
	final List items;

	BookItemClickListener(TextReader reader, List items) {
		this.reader = reader;
		this.items = items;
	}

	@Override
	public final void onItemClick(MyAdapterView< ? > parent, int position) {
		// Every element of items must be an MBookSimpleInfo, or this cast throws.
		BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) items.get(position);
		reader.checkEnterOnlineReaderDetail(book);
	}
}
