/*
 * End listener for the shelf grid's removal animation. It removes the entry at the delete position
 * from the adapter's items, then takes a removed group's books, or the single removed book, out of
 * the fragment's allItems. Finally it refreshes the adapter so the grid redraws without it.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimEndListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ItemDeleteAnimEndListener extends AnimEndListener {
    final DeleteCallback callback;

    ItemDeleteAnimEndListener(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        BookShelfItem deletedItem = (BookShelfItem) callback.adapter.items.remove(callback.position);
        if (deletedItem instanceof BookShelfGroup) {
            callback.fragment.allItems.removeAll(((BookShelfGroup) deletedItem).iItems);
        } else {
            callback.fragment.allItems.remove(deletedItem);
        }
        callback.adapter.notifyDataSetChanged();
    }
}
