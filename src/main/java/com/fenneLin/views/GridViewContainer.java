/*
 * Every item tap goes through this grid's own onItemClick, because init registers the grid as the
 * platform's click listener and the overridden setter only stores the caller's listener. A stored
 * listener therefore replaces the fallback share intent, not the routing itself. The fallback's
 * subject, text and link come from setShareInfo.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The grid of share channels in the share dialogs: each item a map with "name" and "image" (a
 * drawable id). A channel tap goes to the item listener; with none set, the share text goes out
 * through the system's share screen.
 */
public class GridViewContainer extends GridView implements AdapterView.OnItemClickListener {
	public String shareTitle, shareContent, shareUrl;
	private OnItemClickListener itemListener;

	public GridViewContainer(Context context) {
		super(context);
		init();
	}

	public GridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setNumColumns(3);
		// This calls the platform setter directly, because the override below would only store
		// this as itemListener and onItemClick would then call itself.
		super.setOnItemClickListener(this);
	}

	public void setColumnCount(int columns) {
		setNumColumns(columns);
	}

	public void setItems(ArrayList<Map<String, Object>> items) {
		List<Map<String, Object>> data = items;
		// The from and to arrays pair by index, so "image" fills share_item_iv and "name" fills
		// share_item_tv. SimpleAdapter sets an ImageView from an int as a resource id.
		setAdapter(new SimpleAdapter(getContext(), data, R.layout.share_grid_item, new String[]{"image", "name"},
				new int[]{R.id.share_item_iv, R.id.share_item_tv}));
	}

	public void setShareInfo(String title, String content, String url) {
		shareTitle = title;
		shareContent = content;
		shareUrl = url;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnShareItemClickListener(OnItemClickListener listener) { setOnItemClickListener(listener); }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemListener != null) {
			itemListener.onItemClick(parent, view, position, id);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		// The url is added on its own line only when one is set: content "Read" with url "u" gives
		// "Read\nu".
		send.putExtra(Intent.EXTRA_TEXT, shareContent + (shareUrl == null ? "" : "\n" + shareUrl));
		// NEW_TASK lets the chooser start from a context that is not an activity.
		getContext().startActivity(Intent.createChooser(send, shareTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
