package com.fenneLin.activityComm;

import android.content.Context;

import com.fenneLin.entity.BookShelfItem;

import java.util.List;

/** Grid cells of the group chooser: the groups a selection can move to, none of them draggable. */
final class ImportGridBinder extends GridItemAdapter {
	ImportGridBinder(BookshelfFragment fragment, Context context, List<BookShelfItem> groups) {
		super(fragment, context, groups);
		setDraggable(false);
	}
}
