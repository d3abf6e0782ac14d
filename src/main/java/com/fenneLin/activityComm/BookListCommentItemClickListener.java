/*
 * Opens a book list's entry on its detail page, skipping rows that are not books.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;

/** A book of a book list opens its detail page (rows sit under the list's head). */
final class BookListCommentItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_ShuBar_BookListComment_Detail activity;

	BookListCommentItemClickListener(Activity_ShuBar_BookListComment_Detail activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the list's adapter, so positions count header rows, and
		// header rows fail the book check below.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BookMeta.MBookSimpleInfo) {
			Intent intent = new Intent(activity, Ydx_BsBookDetail_v2.class);
			// The whole book object travels as the "bookinfo" extra.
			intent.putExtra("bookinfo", (BookMeta.MBookSimpleInfo) item);
			activity.startActivity(intent);
		}
	}
}
