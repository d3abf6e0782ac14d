package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapter of a store page: the rows of its item adapter (baseAdapter, or the book bars' row
 * adapter), which it can replace, extend or refill. The static part says how a style is shown.
 */
public class StoreStyleAdapter extends BaseAdapter {
    /** Row kinds: a group of items, a single book, a "more" entry, a plain entry; ad styles last. */
    static final int GROUP = 0, BOOK = 1, MORE = 2, PLAIN = 3, AD = 4, TYPES = 5;
    /** The store rows; null when the rows are the book bars' (BookBarItemAdapter). */
    public final StyleItemAdapter baseAdapter;
    private final BaseAdapter rows;
    private final List barItems;

    public StoreStyleAdapter(StyleItemAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
        this.rows = baseAdapter;
        this.barItems = null;
    }

    public StoreStyleAdapter(BookBarItemAdapter barAdapter) {
        this.baseAdapter = null;
        this.rows = barAdapter;
        this.barItems = barAdapter.items;
    }

    private List<BookMeta.MBookStoreStyle> items() {
        return baseAdapter != null ? baseAdapter.items : barItems;
    }

    public static int typeOf(BookMeta.MBookStoreStyle style) {
        if (style == null) return PLAIN;
        if (style.styleType == -99 || style.adItem != null || style.adData != null) return AD;
        if (style.moreFlag == 1) return MORE;
        if (style.children != null && style.children.size() > 0) return GROUP;
        return style.contentType == 1 ? BOOK : PLAIN;
    }

    /** Whether rows of this kind can be shown here (ads are shown only by the screens that load them). */
    public static boolean isSupported(int type) {
        return type >= GROUP && type < AD;
    }

    /** Whether a row of this kind reacts to taps: one that points somewhere. */
    public static boolean isStyleEnabled(int type, BookMeta.MBookStoreStyle style) {
        return isSupported(type) && (type != PLAIN || style.contentType != 0 || style.url != null || style.link != null);
    }

    public static View createView(LayoutInflater inflater, int type, ViewGroup parent) {
        return new BookStoreStyleBaseFragment(inflater.getContext());
    }

    public void setItems(List<BookMeta.MBookStoreStyle> items) {
        if (baseAdapter != null) {
            baseAdapter.items = items == null ? new ArrayList<BookMeta.MBookStoreStyle>() : items;
        } else {
            barItems.clear();
            if (items != null) barItems.addAll(items);
        }
    }

    public void updateData(ArrayList items) {
        setItems(items);
    }

    /** Adds items after the rows there are; with unique, styles already shown (same id and type) are left out. */
    public void appendItems(List<BookMeta.MBookStoreStyle> items, boolean unique) {
        if (items == null) return;
        for (BookMeta.MBookStoreStyle s : items) {
            boolean seen = false;
            if (unique) for (BookMeta.MBookStoreStyle o : items()) seen |= o.id == s.id && o.styleType == s.styleType && o.id != 0;
            if (!seen) items().add(s);
        }
    }

    @Override
    public int getCount() {
        return rows.getCount();
    }

    @Override
    public Object getItem(int position) {
        return rows.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return rows.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        Object s = getItem(position);
        return !(s instanceof BookMeta.MBookStoreStyle) || isStyleEnabled(typeOf((BookMeta.MBookStoreStyle) s), (BookMeta.MBookStoreStyle) s);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.getView(position, convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        rows.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }
}
