/*
 * Serves a store list's styles as rows: each row is a BookStoreStyleBaseFragment bound to its
 * style, and the row kind comes from StoreStyleAdapter.typeOf, one of StoreStyleAdapter.TYPES
 * kinds.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.util.ArrayList;
import java.util.List;

/** The styles of a store list and their row views (one BookStoreStyleBaseFragment per style). */
public class StyleItemAdapter extends BaseAdapter {
    protected final Context context;
    public List<BookMeta.MBookStoreStyle> items;

    public StyleItemAdapter(Context context, List items) {
        this.context = context;
        // A null list becomes an empty one, so the row methods start with a list to read.
        this.items = items == null ? new ArrayList<BookMeta.MBookStoreStyle>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return StoreStyleAdapter.TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        return StoreStyleAdapter.typeOf(items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookMeta.MBookStoreStyle style = items.get(position);
        // A recycled view of the right class is reused whatever its kind; otherwise createView
        // makes a new one, and bindStyle then fills it from the style and position.
        View v = convertView instanceof BookStoreStyleBaseFragment ? convertView
                : StoreStyleAdapter.createView(LayoutInflater.from(context), StoreStyleAdapter.typeOf(style), parent);
        ((BookStoreStyleBaseFragment) v).bindStyle(style, position);
        return v;
    }
}
