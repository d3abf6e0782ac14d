/*
 * Reacts to selection gestures in the folder. An in-range selected position dismisses folders and
 * shows the cover picker for that book. A swipe shows one of two hints, chosen by multiSelect. An
 * item action asks for deletion with view type 2, which DeleteCallback maps to the folder grid.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.BookShelfSelectListener;
import com.fenneLin.views.DragGridFolder;

final class BookShelfSelectCallback implements BookShelfSelectListener {
    final BookshelfFragment fragment;

    BookShelfSelectCallback(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        // Positions outside the folder's item list are ignored instead of indexing past it.
        if (position >= 0 && position < fragment.folderView.getGroup().iItems.size()) {
            DragGridFolder folderView = fragment.folderView;
            DragGridFolder.dismissAll();
            BookShelfItem item = fragment.folderView.getGroup().iItems.get(position);
            fragment.coverPicker.show(item);
        }
    }

    @Override
    public void onSwipeHint(boolean multiSelect) {
        if (multiSelect) {
            SelectToolbar.showHint("松手打开书籍详情");
        } else {
            SelectToolbar.showHint("松手进入多选模式");
        }
    }

    @Override
    public void onItemAction(int position) {
        BookshelfFragment.confirmDeleteItem(fragment, position, 2);
    }
}
