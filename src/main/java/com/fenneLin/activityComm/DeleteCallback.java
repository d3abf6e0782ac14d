/*
 * Runs when the delete confirmation returns. A group is deleted through Config.DeleteBookshelfById
 * and a single book through Config.DeleteReadRecord. On success, the affected books are dropped
 * from BookShelfRecordManager and the entry is animated out of the view named by viewType; that
 * animation's end listener removes it from the data. On failure, the adapter goes back to drag
 * mode.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.task.BookShelfRecordManager;
import com.fenneLin.adapters.BookShelfAdapter;

import java.util.ArrayList;
import java.util.List;

final class DeleteCallback implements ActivityFinishListener {
    final BookshelfFragment fragment;
    final BookShelfItem item;
    /**
     * 0 is the shelf list, 1 the shelf grid and 2 the folder's grid; any other value deletes
     * without animating.
     */
    final int viewType;
    final int position;
    final BookShelfAdapter adapter;
    /**
     * A one-element array, so the code that built this callback can see the write; it is set to
     * false after a successful delete.
     */
    final boolean[] confirmed;

    DeleteCallback(BookshelfFragment fragment, BookShelfItem item, int viewType, int position, BookShelfAdapter adapter, boolean[] confirmed) {
        this.fragment = fragment;
        this.item = item;
        this.viewType = viewType;
        this.position = position;
        this.adapter = adapter;
        this.confirmed = confirmed;
    }

    @Override
    public void onConfirm(int which) {
        // Only which == -1 turns on the flag passed as the last argument to both delete calls.
        boolean confirmed = (which == -1);
        List<BookShelfItem> deletedItems = new ArrayList();
        boolean result;
        if (item instanceof BookShelfGroup) {
            BookShelfGroup group = (BookShelfGroup) item;
            result = Config.DeleteBookshelfById(group.iGroupId, -1, false, confirmed);
            deletedItems.addAll(group.iItems);
        } else {
            result = Config.DeleteReadRecord(item.iId, item.iFileFullName, item.iCoverPath, item.iOnlineType, confirmed);
            deletedItems.add(item);
        }

        if (result) {
            BookShelfRecordManager.getInstance().removeRecords(deletedItems);
        }

        if (result) {
            if (viewType == 0) {
                fragment.listView.animateRemove(position, new DeleteAnimEndListener(this));
            } else if (viewType == 1) {
                fragment.gridView.animateRemove(position, new ItemDeleteAnimEndListener(this));
            } else if (viewType == 2) {
                fragment.folderView.getDragGrid().animateRemove(position, new MoveAnimEndListener(this));
            }
            this.confirmed[0] = false;
        } else {
            adapter.setDragMode(true);
            adapter.notifyDataSetChanged();
        }
    }
}
