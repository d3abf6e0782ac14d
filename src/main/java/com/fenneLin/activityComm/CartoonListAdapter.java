/*
 * Supplies rows to a ListView from a list of strings, but getView ignores convertView and the
 * stock simple_list_item_1 layout. Each row is built by the cartoon reader's createItemView for
 * that position.
 */
package com.fenneLin.activityComm;

import com.lekan.reader.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

final class CartoonListAdapter extends ArrayAdapter<String> {
    final ReaderOfUmdCartoon cartoon;

    CartoonListAdapter(ReaderOfUmdCartoon readerOfUmdCartoon, Context context, List list) {
        super(context, android.R.layout.simple_list_item_1, list);
        this.cartoon = readerOfUmdCartoon;
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter, android.widget.ArrayAdapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        return this.cartoon.createItemView(position);
    }
}
