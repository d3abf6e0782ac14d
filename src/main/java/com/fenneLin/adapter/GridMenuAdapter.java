package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.DataMeta.ChannelItem;
import com.fenneLin.helper.ChannelManager;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's menu grids: one cell (icon and name) per channel item. While the menus are being
 * edited, an item moved in is hidden until its fly-in animation ends, and items moved out are
 * marked first and removed together.
 */
public class GridMenuAdapter extends BaseAdapter
{
	/** Channel id of the night/day mode item. */
	public static final int NIGHT_MODE_ID = 11;
	protected final Context context;
	protected final List<ChannelItem> items;
	private final List<Integer> removing = new ArrayList<Integer>();
	private boolean lastVisible = true;

	public GridMenuAdapter(Context context, List<ChannelItem> items)
	{
		this.context = context;
		this.items = items == null ? new ArrayList<ChannelItem>() : new ArrayList<ChannelItem>(items);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public final void addItem(ChannelItem item)
	{
		ChannelManager.getInstance().placeAfter(item, items.isEmpty() ? null : items.get(items.size() - 1));
		items.add(item);
		notifyDataSetChanged();
	}

	public final void setLastItemVisible(boolean visible)
	{
		lastVisible = visible;
		notifyDataSetChanged();
	}

	public final void markRemoving(int position)
	{
		removing.add(position);
		notifyDataSetChanged();
	}

	public final void removeMarked()
	{
		List<ChannelItem> gone = new ArrayList<ChannelItem>();
		for (int p : removing)
			if (p >= 0 && p < items.size())
				gone.add(items.get(p));
		items.removeAll(gone);
		removing.clear();
		notifyDataSetChanged();
	}

	/** The night/day mode item, or null when the grid has none. */
	public final ChannelItem getNightModeItem()
	{
		for (ChannelItem item : items)
			if (item.iId == NIGHT_MODE_ID)
				return item;
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.reader_menu_item, parent, false);
		ChannelItem item = items.get(position);
		((TextView) cell.findViewById(R.id.itemText)).setText(item.iName);
		((ImageView) cell.findViewById(R.id.itemImage)).setImageResource(R.drawable.menu_item_icon);
		boolean hidden = (!lastVisible && position == items.size() - 1) || removing.contains(position);
		cell.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return cell;
	}
}
