/*
 * List adapter that shows each MBookStoreStyle as one centred text row with its title, building
 * rows in code and reusing recycled ones.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.view.Gravity;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

import java.util.List;

final class DiscountStyleAdapter extends BaseAdapter {
    final Activity_Discount activity;
    public List<MBookStoreStyle> items;

    /**
     * The list is stored as given; it must be non-null and hold MBookStoreStyle items, since
     * getCount and getView read it directly.
     */
    public DiscountStyleAdapter(Activity_Discount activity_Discount, List paramList) {
        this.activity = activity_Discount;
        this.items = paramList;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    /**
     * Ids are positions, so they match an item only while the list order stays the same.
     */
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        MBookStoreStyle localMBookStoreStyle = (MBookStoreStyle) getItem(paramInt);
        // The cast holds because this adapter only creates TextViews, so any recycled row it gets
        // back is one.
        TextView localTextView = (TextView) paramView;
        if (localTextView == null) {
            localTextView = new TextView(this.activity);
            // -1 is MATCH_PARENT width; the height is 40 dp converted to pixels.
            localTextView.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtil.dipToPx(40.0F)));
            localTextView.setBackgroundResource(R.drawable.group_readtoolbarbtnselector);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16 sp.
            localTextView.setTextSize(2, 16.0F);
            // The theme colour is read only when a row is built, so recycled rows keep the colour
            // they were built with.
            localTextView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
            localTextView.setGravity(Gravity.CENTER);
            // The row's own click opens it; the row stays unclickable, so the list hears the tap.
            localTextView.setOnClickListener(this.activity);
            localTextView.setClickable(false);
        }
        // Set on every call because a recycled row still shows its previous title.
        localTextView.setText(localMBookStoreStyle.title);
        return localTextView;
    }
}
