/*
 * Builds a BookShelfBaseAdapter for the import grid, with an ImportGridBinder over the given list,
 * and installs it on gridView.
 */
package com.fenneLin.activityComm;

import android.widget.GridView;

import com.fenneLin.adapter.BookShelfBaseAdapter;
import com.lekan.reader.R;

import java.util.List;

final class ShelfImportGridRunnable implements Runnable {
    final GridView gridView;
    final List list;
    final BookshelfFragment host;

    ShelfImportGridRunnable(BookshelfFragment shelf, List l, GridView gv) {
        this.host = shelf;
        this.list = l;
        this.gridView = gv;
    }

    @Override
    public final void run() {
        // The two arrays pair up by position, each with 0 at index 0. Index 1 pairs the import
        // item layout with its grid id, 2 the book item and 3 the group item.
        BookShelfBaseAdapter ad = new BookShelfBaseAdapter(new ImportGridBinder(this.host, this.host.activity, this.list), new int[]{0, R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item, R.layout.book_group_grid_item}, new int[]{0, R.id.bookshelf_import_grid, R.id.bookshelf_item_grid, R.id.bookshelf_group_grid});
        this.gridView.setAdapter(ad);
    }
}
