/*
 * Click handler in the group-pick dialog. It wraps the host's current displayItems in a temporary
 * root group with id Integer.MAX_VALUE and moves the picked items via moveItemsToGroup. It then
 * empties that temporary group and dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.BookShelfGroup;

import java.util.List;

final class GroupCreateClickListener implements View.OnClickListener {
    final BookShelfGroup group;
    /**
     * Holds the constructor's needsCreate flag, passed unchanged to moveItemsToGroup.
     */
    final boolean clickDistance;
    final List list;
    final List pickedItems;
    final AnimatedDialog pickGroupDialog;
    final BookshelfFragment host;

    GroupCreateClickListener(BookshelfFragment shelf, BookShelfGroup group, boolean needsCreate, List oldItems, List pickedItems, AnimatedDialog dialog) {
        this.host = shelf;
        this.group = group;
        this.clickDistance = needsCreate;
        this.list = oldItems;
        this.pickedItems = pickedItems;
        this.pickGroupDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        BookShelfGroup shelfRoot = new BookShelfGroup();
        // Matches the id ShelfAddMenuRunnable uses when no folder is open.
        shelfRoot.iGroupId = Integer.MAX_VALUE;
        shelfRoot.iItems.addAll(this.host.displayItems);
        BookshelfFragment.moveItemsToGroup(this.host, shelfRoot, this.group, this.clickDistance, this.list, this.pickedItems);
        // Clearing after the move empties only this temporary group's list; displayItems keeps its
        // entries.
        shelfRoot.iItems.clear();
        this.pickGroupDialog.dismiss();
    }
}
