/*
 * Posted by ShelfSelectionCallback.onItemSelected. When the grid's adapter holds an item at index,
 * it restores the main chrome and then opens the cover picker for that item.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookShelfBaseAdapter;
import com.fenneLin.entity.BookShelfItem;

final class ShelfItemSelectRunnable implements Runnable {
    final int index;
    final ShelfSelectionCallback callback;

    ShelfItemSelectRunnable(ShelfSelectionCallback cb, int idx) {
        this.callback = cb;
        this.index = idx;
    }

    @Override
    public final void run() {
        BookShelfItem iItem;
        BookShelfBaseAdapter ad = (BookShelfBaseAdapter) this.callback.host.gridView.getAdapter();
        // With no adapter, or no item at index, nothing happens.
        if (ad != null && ad.getShelfItem(this.index) != null && (iItem = ad.getShelfItem(this.index)) != null) {
            BookshelfFragment.restoreMainChrome();
            this.callback.host.coverPicker.open(iItem);
        }
    }
}
