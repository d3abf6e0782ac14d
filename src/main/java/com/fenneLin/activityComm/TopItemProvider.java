package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.lekan.reader.R;

import java.util.List;

/** The hot-book ranking of the search screen: rank, title and status of each book (lv_top_item rows). */
public final class TopItemProvider extends BaseListAdapter {
    final Activity_SearchAll activity;
    /** The ranked books; later pages are added here. */
    final List data;
    private TextView rankView, titleView, descView;

    private TopItemProvider(Activity_SearchAll activity) {
        super(null, null);
        this.activity = activity;
        this.data = null;
    }

    TopItemProvider(Activity_SearchAll activity, Context context, List books) {
        super(context, books);
        this.activity = activity;
        this.data = books;
    }

    @Override
    public BaseListAdapter createViewHolder(View view, int position) {
        TopItemProvider holder = new TopItemProvider(activity);
        holder.rankView = (TextView) view.findViewById(R.id.rank_tv);
        holder.titleView = (TextView) view.findViewById(R.id.title_tv);
        holder.descView = (TextView) view.findViewById(R.id.desc_tv);
        return holder;
    }

    @Override
    public void bindView(int position, Object item) {
        bindBook(rankView, titleView, descView, position, (BookMeta.MBookSimpleInfo) item);
    }

    /** One ranked book: its place (1-based), title, and status with its chapter count. */
    static void bindBook(TextView rank, TextView title, TextView desc, int position, BookMeta.MBookSimpleInfo book) {
        rank.setText(String.valueOf(position + 1));
        rank.setTextColor(position < 3 ? 0xffe0483e : 0xff999999);
        title.setText(book.name != null ? book.name : book.title);
        desc.setText(book.status + (book.chapterCount > 0 ? " · " + book.chapterCount + "章" : ""));
    }
}
