/*
 * Puts one view per adapter item into a horizontal LinearLayout inside the scroll view and tracks
 * one selected position. fill rebuilds the whole strip, tags each view with its position and
 * routes its clicks to onClick. The data-set observer runs fill on every change, so the strip
 * follows the adapter. The selection is kept across refills and applied again as each view's
 * selected state.
 */
package com.fenneLin.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal strip of the views of an adapter, one of which is selected. A tap selects it and is
 * told to the item-click and chapter-select listeners.
 */
public class MyAdapterView<T extends ListAdapter> extends HorizontalScrollView implements View.OnClickListener {
    private final LinearLayout strip;
    private T adapter;
    /**
     * -1 means none; this value or any position outside the strip leaves every view unselected.
     */
    private int selection = -1;
    private OnAdapterItemClickListener itemClickListener;
    private OnChapterSelectListener selectListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public MyAdapterView(Context context) {
        this(context, null);
    }

    public MyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setAdapter(T adapter) {
        // Unregistering the old adapter stops its changes from rebuilding this strip.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public T getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnChapterSelectListener(OnChapterSelectListener l) {
        selectListener = l;
    }

    public void setSelection(int position) {
        selection = position;
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(i == position);
    }

    /**
     * The count of views in the strip, which is the adapter's count as of the last fill.
     */
    public int getCount() {
        return strip.getChildCount();
    }

    private void fill() {
        strip.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // With a null convertView, each refill asks the adapter for new views and reuses none.
            View v = adapter.getView(i, null, strip);
            v.setTag(Integer.valueOf(i));
            v.setOnClickListener(this);
            strip.addView(v);
        }
        // The old index is applied again; if the list shrank below it, nothing is selected but the
        // index is kept.
        setSelection(selection);
    }

    @Override
    public void onClick(View v) {
        // The tag set in fill is the item's position.
        int position = (Integer) v.getTag();
        // The select listener runs before the selected state changes; the item-click listener runs
        // after it.
        if (selectListener != null) selectListener.onSelected(this, position);
        setSelection(position);
        if (itemClickListener != null) itemClickListener.onItemClick(this, position);
    }
}
