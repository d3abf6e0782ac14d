/*
 * Binds hot books into rows using BaseListAdapter's holder pattern. The public constructor makes
 * the list adapter over the books. createViewHolder makes one holder per row with the private
 * constructor, and that holder keeps only the row's three text views.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.lekan.reader.R;

import java.util.List;

/** The hot books under the hot words of the search-entry screen (lv_top_item rows); refilled per batch. */
public final class HotWordAdapterSource extends BaseListAdapter {
    final Cmcc_BsGoSearch activity;
    final List items;
    private TextView rankView, titleView, descView;

    private HotWordAdapterSource(Cmcc_BsGoSearch activity) {
        // A holder has no context or list of its own; it keeps only the activity and its views.
        super(null, null);
        this.activity = activity;
        this.items = null;
    }

    HotWordAdapterSource(Cmcc_BsGoSearch activity, Context context, List books) {
        super(context, books);
        this.activity = activity;
        this.items = books;
    }

    @Override
    public BaseListAdapter createViewHolder(View view, int position) {
        HotWordAdapterSource holder = new HotWordAdapterSource(activity);
        holder.rankView = (TextView) view.findViewById(R.id.rank_tv);
        holder.titleView = (TextView) view.findViewById(R.id.title_tv);
        holder.descView = (TextView) view.findViewById(R.id.desc_tv);
        return holder;
    }

    @Override
    public void bindView(int position, Object item) {
        // Each item must be a BookMeta.MBookSimpleInfo or the cast fails; the position goes to
        // TopItemProvider along with the three views.
        TopItemProvider.bindBook(rankView, titleView, descView, position, (BookMeta.MBookSimpleInfo) item);
    }
}
