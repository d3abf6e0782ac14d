package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.activityComm.HotWordAdapterSource;
import com.fenneLin.activityComm.TopItemProvider;

/**
 * The list adapter over a BaseListAdapter (the rows' data and binding): each row is inflated from
 * layoutId, gets a holder from createViewHolder kept as the row's tag, and the holder binds the item.
 * Callers reach the provider under the name their screen gives it.
 */
public class HotWordAdapter extends BaseAdapter {
    private final int layoutId;
    public final BaseListAdapter data, dataProvider, listData, contentAdapter, taskAdapter;
    public final TopItemProvider provider;
    public final HotWordAdapterSource source;

    public HotWordAdapter(BaseListAdapter adapter, int layoutId) {
        this.layoutId = layoutId;
        data = dataProvider = listData = contentAdapter = taskAdapter = adapter;
        provider = adapter instanceof TopItemProvider ? (TopItemProvider) adapter : null;
        source = adapter instanceof HotWordAdapterSource ? (HotWordAdapterSource) adapter : null;
    }

    @Override
    public int getCount() {
        return data.getCount();
    }

    @Override
    public Object getItem(int position) {
        return data.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null || !(row.getTag() instanceof BaseListAdapter)) {
            row = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            row.setTag(data.createViewHolder(row, position));
        }
        ((BaseListAdapter) row.getTag()).bindView(position, getItem(position));
        return row;
    }
}
