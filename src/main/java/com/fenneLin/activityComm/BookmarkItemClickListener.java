/*
 * Routes a tap on a bookmark row through static BookmarkManager helpers: in multi-select mode it
 * toggles that row's selection, and otherwise it opens that bookmark.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookmarkManager manager;

    BookmarkItemClickListener(BookmarkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (manager.multiSelectMode) {
            BookmarkManager.toggleItemSelection(manager, position);
        } else {
            BookmarkManager.openBookmark(manager, position);
        }
    }
}
