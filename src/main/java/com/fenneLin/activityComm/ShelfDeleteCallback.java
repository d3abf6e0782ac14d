/*
 * Confirms deleting read records. On action 0 for an item that is not a group, the checkbox
 * decides whether the records of all the host's invalid items are deleted or only this book's. The
 * adapters are refreshed only when the delete reports success.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActivityFinishListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ShelfDeleteCallback implements ActivityFinishListener {
    final CheckBox deleteRecordBox;
    final BookShelfItem item;
    final BookshelfFragment host;

    ShelfDeleteCallback(BookshelfFragment shelf, BookShelfItem book, CheckBox deleteRecord) {
        this.host = shelf;
        this.item = book;
        this.deleteRecordBox = deleteRecord;
    }

    @Override
    public final void onAction(int methodIndex) {
        // Groups, and any action index other than 0, do nothing.
        if (methodIndex == 0 && !(this.item instanceof BookShelfGroup)) {
            long bId = this.item.iId;
            String fullPath = this.item.iFileFullName;
            int remoteFlag = this.item.iOnlineType;
            // The item's iCoverPath is what gets passed as the record path.
            String recordPath = this.item.iCoverPath;
            // The checkbox is read when the action fires, not when the dialog was built.
            if (this.deleteRecordBox.isChecked()) {
                if (Config.DeleteReadRecord(BookshelfFragment.getInvalidItems(this.host), false)) {
                    this.host.refreshAdapters();
                }
            } else if (Config.DeleteReadRecord(bId, fullPath, recordPath, remoteFlag, false)) {
                this.host.refreshAdapters();
            }
        }
    }
}
