/*
 * Serves as both the list's adapter and the holder of each row. The public constructor holds the
 * books; createHolder makes a private-constructor instance with no data that holds one row's
 * views, and bindData fills those views from a book.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageLoader;
import com.lekan.reader.R;

import java.util.List;

/** The rows of a book list's page: each book's cover, title and latest chapter (list_bookset_item). */
final class BookListItemProvider extends BaseListAdapter {
	final Activity_ShuBar_BookListComment_Detail activity;
	private ImageView cover;
	private TextView title;
	private TextView desc;

	BookListItemProvider(Activity_ShuBar_BookListComment_Detail activity, Context context, List books) {
		super(context, books);
		this.activity = activity;
	}

	/**
	 * Holder instances carry no context or items; only their view fields and the activity are
	 * used.
	 */
	private BookListItemProvider(Activity_ShuBar_BookListComment_Detail activity) {
		super(null, null);
		this.activity = activity;
	}

	@Override
	public BaseListAdapter createHolder(View view, int position) {
		// Each row gets its own holder, so rows never share view fields.
		BookListItemProvider holder = new BookListItemProvider(activity);
		holder.cover = (ImageView) view.findViewById(R.id.bookset_cover_iv);
		holder.title = (TextView) view.findViewById(R.id.bookset_title_tv);
		holder.desc = (TextView) view.findViewById(R.id.bookset_desc_tv);
		return holder;
	}

	@Override
	public void bindData(int position, Object data) {
		BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) data;
		// The book's title is shown, or its name when the title is empty.
		title.setText(!TextUtils.isEmpty(book.title) ? book.title : book.name);
		desc.setText(book.latestChapter == null ? "" : book.latestChapter);
		// The default cover is set first, so a reused row never shows the previous book's cover
		// while the new one loads.
		cover.setImageResource(R.drawable.def_thumb);
		if (!TextUtils.isEmpty(book.coverUrl)) {
			// The loader is given only the view, so the URL travels in the view's tag_first tag.
			cover.setTag(R.id.tag_first, book.coverUrl);
			ImageLoader.getInstance().load(cover, false);
		}
	}
}
