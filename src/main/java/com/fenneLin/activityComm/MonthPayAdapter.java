/*
 * Backs a list in the month-pay activity: each position shows its style's title in a TextView that
 * is built once per recycled row, with a fixed 40dp height, the skin text color and centered 16sp
 * text.
 */
package com.fenneLin.activityComm;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

import java.util.List;

/**
 * Shows each item's title as one centered row, 40dp high.
 */
final class MonthPayAdapter extends BaseAdapter {
	final Activity_MonthPay activity;
	public List<BookMeta.MBookStoreStyle> items;

	public MonthPayAdapter(Activity_MonthPay activity, List items) {
		this.activity = activity;
		// The list is held by reference; its elements must be MBookStoreStyle or the cast in
		// getView throws.
		this.items = items;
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
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookMeta.MBookStoreStyle item = (BookMeta.MBookStoreStyle) getItem(position);
		TextView oneRow = (TextView) convertView;
		if (oneRow == null) {
			oneRow = new TextView(activity);
			int height = DisplayUtil.dip2px(40.0f);
			oneRow.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, height));
			oneRow.setBackgroundResource(R.drawable.group_readtoolbarbtnselector);
			oneRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			oneRow.setTextColor(ThemeManager.getInstance().skinColors[3].iValue);
			oneRow.setGravity(Gravity.CENTER);
			// The row's own click opens it; the row stays unclickable, so the list hears the tap.
			oneRow.setOnClickListener(activity);
			// setOnClickListener makes a view clickable, so this call must come after it to switch
			// that back off.
			oneRow.setClickable(false);
		}
		oneRow.setText(item.title);
		return oneRow;
	}
}
