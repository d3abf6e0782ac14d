/*
 * Item handler for the group-pick list. Position 0 creates a new group through
 * Config.addDefaultBookShelf, inserts it into displayItems at arrayIndex and moves the picked
 * items into it. Any other position moves them into the existing group at that position. The
 * dialog is dismissed only after a move. A failed create shows a toast and leaves the dialog open.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.BookShelfGroup;

import java.util.List;

final class GroupPickItemClickListener implements AdapterView.OnItemClickListener {
    final BookshelfFragment host;
    final int arrayIndex;
    final BookShelfGroup group;
    final boolean clickDistance;
    final List list;
    final List pickedItems;
    final AnimatedDialog pickGroupDialog;
    final List groups;

    GroupPickItemClickListener(BookshelfFragment shelf, int idx, BookShelfGroup group, boolean needsCreate, List oldItems, List pickedItems, AnimatedDialog dialog, List gr) {
        this.host = shelf;
        this.arrayIndex = idx;
        this.group = group;
        this.clickDistance = needsCreate;
        this.list = oldItems;
        this.pickedItems = pickedItems;
        this.pickGroupDialog = dialog;
        this.groups = gr;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // First entry creates a new group
            BookShelfGroup bg = Config.addDefaultBookShelf();
            // addDefaultBookShelf returning null is treated as a failure, and nothing is inserted
            // or moved.
            if (bg != null) {
                this.host.displayItems.add(this.arrayIndex, bg);
                BookshelfFragment.moveItemsToGroup(this.host, bg, this.group, this.clickDistance, this.list, this.pickedItems);
                this.pickGroupDialog.dismiss();
            } else {
                Toast.makeText(this.host.activity, "\u521b\u5efa\u5206\u7ec4\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            }
        } else {
            // groups is indexed by list position, so entry 0, the create row, is never read here.
            BookShelfGroup pickedGroup = (BookShelfGroup) this.groups.get(position);
            // Removing the chosen group keeps it out of the items handed to moveItemsToGroup, so
            // it is not moved into itself.
            this.pickedItems.remove(pickedGroup);
            BookshelfFragment.moveItemsToGroup(this.host, pickedGroup, this.group, this.clickDistance, this.list, this.pickedItems);
            this.pickGroupDialog.dismiss();
        }
    }
}
