/*
 * Handles taps on shelf entries. In edit mode, a tap goes to selectItems over displayItems.
 * Otherwise a group position opens the folder, and a book opens using its on-screen rect from
 * whichever layout, list or grid, is active.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapters.BookShelfAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class BookShelfGridClickListener implements AdapterView.OnItemClickListener {
    final BookshelfFragment fragment;

    BookShelfGridClickListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.editMode) {
            BookshelfFragment.selectItems(fragment, position, fragment.displayItems);
        } else {
            BookShelfAdapter adapter = (BookShelfAdapter) parent.getAdapter();
            // Both branches open the folder for any non-null entry at a group position; a null
            // entry does nothing.
            if (adapter.isGroupAt(position)) {
                BookShelfItem item = (BookShelfItem) fragment.displayItems.get(position);
                if (item != null && item instanceof BookShelfGroup) {
                    fragment.openFolder(position);
                } else if (item != null) {
                    fragment.openFolder(position);
                }
            } else {
                BookShelfItem item = (BookShelfItem) fragment.displayItems.get(position);
                // fromIndex is true when the iLastReadOrder setting is on and the book's iTop is
                // zero or less; openBookWithRects then gets null as its second rect instead of the
                // item rect.
                boolean fromIndex = Config.SystemSec.iLastReadOrder && item.iTop <= 0;
                if (!BookshelfFragment.isListMode()) {
                    Rect itemRect = BookshelfFragment.captureGridItemRect(fragment, position);
                    fragment.openBookWithRects(item, itemRect, fromIndex ? null : itemRect);
                } else {
                    Rect gridRect = BookshelfFragment.captureListItemRect(fragment, position);
                    fragment.openBookWithRects(item, gridRect, fromIndex ? null : gridRect);
                }
            }
        }
    }
}
