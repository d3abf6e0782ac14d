/*
 * Listens for merge gestures on the shelf grid. Outside edit mode, ready and cancel events post
 * hint runnables to the grid. In edit mode, onMerge reconciles check marks after an item is
 * dropped onto a group. It adjusts the host's checkedCount and informs SelectToolbar. onMerge does
 * nothing outside edit mode or when the target is not a group.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.ShelfMergeListener;
import com.lekan.reader.R;

final class ShelfMergeCallback implements ShelfMergeListener {
    final BookshelfFragment host;

    ShelfMergeCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onMergeReady() {
        if (!this.host.editMode) {
            this.host.gridView.post(new MergeDoneRunnable(this));
        }
    }

    @Override
    public final void onMerge(int from, int to) {
        if (this.host.editMode) {
            // from and to index displayItems directly, so both must be valid positions in it.
            BookShelfItem fromItem = (BookShelfItem) this.host.displayItems.get(from);
            BookShelfItem toItem = (BookShelfItem) this.host.displayItems.get(to);
            if (!(toItem instanceof BookShelfGroup)) {
                return;
            }
            // Keep the group's check state and the selected count in step after the drop
            if (toItem.iCheckType == 0) {
                // A group still in state 0 is read through its first two members, so it must hold
                // at least two. If both are pinned, the group becomes pinned and two selections
                // count as one, so checkedCount drops by one: 3 becomes 2.
                BookShelfItem bbItem = ((BookShelfGroup) toItem).iItems.get(0);
                BookShelfItem aaItem = ((BookShelfGroup) toItem).iItems.get(1);
                if (bbItem.iCheckType == R.drawable.selected_pin && aaItem.iCheckType == R.drawable.selected_pin) {
                    this.host.checkedCount = this.host.checkedCount - 1;
                    toItem.iCheckType = R.drawable.selected_pin;
                } else if (bbItem.iCheckType == R.drawable.unselected && aaItem.iCheckType == R.drawable.unselected) {
                    toItem.iCheckType = R.drawable.unselected;
                } else {
                    // Mixed marks: all three are cleared, the toolbar is informed and checkedCount
                    // drops by one.
                    toItem.iCheckType = R.drawable.unselected;
                    aaItem.iCheckType = R.drawable.unselected;
                    bbItem.iCheckType = R.drawable.unselected;
                    SelectToolbar.updateCount(Integer.MIN_VALUE);
                    this.host.checkedCount = this.host.checkedCount - 1;
                }
            } else if (toItem.iCheckType == R.drawable.selected_pin && fromItem.iCheckType == R.drawable.unselected) {
                SelectToolbar.updateCount(Integer.MAX_VALUE);
            } else if (toItem.iCheckType == R.drawable.selected_pin && fromItem.iCheckType == R.drawable.selected_pin) {
                this.host.checkedCount = this.host.checkedCount - 1;
            } else {
                // An unselected group with a pinned dropped item lowers both counts; every other
                // combination changes nothing.
                if (toItem.iCheckType == R.drawable.unselected && fromItem.iCheckType == R.drawable.selected_pin) {
                    SelectToolbar.updateCount(Integer.MIN_VALUE);
                    this.host.checkedCount = this.host.checkedCount - 1;
                }
            }
        }
    }

    @Override
    public final void onMergeCancel() {
        if (!this.host.editMode) {
            this.host.gridView.post(new MergeHintRunnable(this));
        }
    }
}
