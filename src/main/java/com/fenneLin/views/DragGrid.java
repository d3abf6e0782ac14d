package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The reader's menu grid; its cells take long presses (to be moved) only while dragging is enabled. */
public class DragGrid extends GridView
{
	public DragGrid(Context context)
	{
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setDragEnabled(boolean enabled)
	{
		setLongClickable(enabled);
	}

	/** Columns of the grid (4 before it is measured with auto-fit). */
	public final int getColumnCount()
	{
		return getNumColumns() > 0 ? getNumColumns() : 4;
	}
}
