package com.fenneLin.views;

/** A tap on an item of a MyAdapterView strip. */
public interface OnAdapterItemClickListener
{
	void onItemClick(MyAdapterView<?> parent, int position);
}
