package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The reader's menu grid. With dragging off (as the reader builds its grids) a long press on an
 * item enters the reader's menu editing: the screen's OnMenuListener shows its tip.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener
{
	private boolean dragEnabled;

	public DragGrid(Context context)
	{
		super(context);
		setOnItemLongClickListener(this);
	}

	public DragGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public final void setDragEnabled(boolean enabled)
	{
		dragEnabled = enabled;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (dragEnabled || !(getContext() instanceof OnMenuListener))
			return false;
		OnMenuListener menu = (OnMenuListener) getContext();
		menu.onMenuShown();
		menu.showMenuEditTip();
		return true;
	}

	/** Columns of the grid (4 before it is measured with auto-fit). */
	public final int getColumnCount()
	{
		return getNumColumns() > 0 ? getNumColumns() : 4;
	}
}
