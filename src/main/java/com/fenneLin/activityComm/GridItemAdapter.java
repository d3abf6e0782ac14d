/*
 * Grid flavour of ListItemAdapter; the protected constructor makes the per-cell holders that
 * newHolder returns.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.ListItemAdapter;
import com.fenneLin.entity.BookShelfItem;

import java.util.List;

/** Binds shelf items into the grid cells; drags are shown only where the grid allows them. */
public class GridItemAdapter extends ListItemAdapter {
	private boolean draggable = true;

	public GridItemAdapter(BookshelfFragment fragment, Context context, List<BookShelfItem> items) {
		super(fragment, context, items);
	}

	protected GridItemAdapter(GridItemAdapter parent, View view) {
		super(parent, view);
		// Each holder copies the flag of the adapter that made it.
		draggable = parent.draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	@Override
	public boolean isGrid() {
		return true;
	}

	@Override
	protected ListItemAdapter newHolder(View view) {
		// A cell is long-clickable only if dragging was allowed when its holder was made; later
		// setDraggable calls leave existing cells unchanged.
		view.setLongClickable(draggable);
		return new GridItemAdapter(this, view);
	}
}
