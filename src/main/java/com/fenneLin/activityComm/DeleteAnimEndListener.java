/*
 * End listener for the list view's removal animation. It removes the entry at the delete position
 * from the adapter's items, then takes a group's books, or the single book, out of the fragment's
 * allItems. Finally it refreshes the adapter so the list redraws without the entry.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimEndListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class DeleteAnimEndListener extends AnimEndListener {
    final DeleteCallback callback;

    DeleteAnimEndListener(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        BookShelfItem removedItem = (BookShelfItem) callback.adapter.items.remove(callback.position);
        if (removedItem instanceof BookShelfGroup) {
            callback.fragment.allItems.removeAll(((BookShelfGroup) removedItem).iItems);
        } else {
            callback.fragment.allItems.remove(removedItem);
        }
        callback.adapter.notifyDataSetChanged();
    }
}
