/*
 * Long-press handler for the folder that decides whether dragging is allowed. In list mode,
 * dragging is switched off and the press closes the folder and selects the item. In grid mode,
 * dragging follows the group id check. It always returns true, so the long press is consumed.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookShelfLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookshelfFragment fragment;

    BookShelfLongClickListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (BookshelfFragment.isListMode()) {
            fragment.folderView.getDragGrid().setDragEnabled(false);
            if (fragment.folderView.getGroup().iId != 2147483548L) {
                fragment.folderView.closeAnimated();
                BookshelfFragment.selectItems(fragment, position, fragment.folderView.getGroup().iItems);
            }
        } else {
            // A group whose iId is 2147483548 never gets dragging enabled.
            if (fragment.folderView.getGroup().iId != 2147483548L) {
                fragment.folderView.getDragGrid().setDragEnabled(true);
            } else {
                fragment.folderView.getDragGrid().setDragEnabled(false);
            }
        }
        return true;
    }
}
