package com.fenneLin.adapter;

import android.content.Context;

import com.fenneLin.config.DataMeta.ChannelItem;

import java.util.List;

/** A reader menu grid of channels; menuType 0 is the top menu, 1 the bottom one. */
public class ChannelGridAdapter extends GridMenuAdapter
{
	public int menuType;

	public ChannelGridAdapter(Context context, List<ChannelItem> items)
	{
		super(context, items);
	}
}
