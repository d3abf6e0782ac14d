/*
 * Dialog action listener that forwards the stored lists and needsCreate flag to deleteItemsAsync.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ActivityFinishListener;

import java.util.List;

final class GroupPickCallback implements ActivityFinishListener {
    final List list;
    final List pickedItems;
    final boolean clickDistance;
    final BookshelfFragment host;

    GroupPickCallback(BookshelfFragment shelf, List oldItems, List pickedItems, boolean needsCreate) {
        this.host = shelf;
        this.list = oldItems;
        this.pickedItems = pickedItems;
        this.clickDistance = needsCreate;
    }

    @Override
    public final void onAction(int methodIndex) {
        // newGroupMode is true only for index -1; every other index, including 0, gives false.
        boolean newGroupMode = methodIndex == -1;
        BookshelfFragment.deleteItemsAsync(this.host, this.list, this.pickedItems, newGroupMode, this.clickDistance);
    }
}
