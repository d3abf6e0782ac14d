/*
 * Moves one book to the front of the saved order through Config, then rebuilds the shelf adapters
 * and ignores any exception from the rebuild. Nothing happens when the activity is null or
 * finishing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

final class UpdateOrderToFirstRunnable implements Runnable {
    final BookshelfFragment fragment;
    final long bookId;

    UpdateOrderToFirstRunnable(BookshelfFragment fragment, long bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        if (fragment.activity != null && !(fragment.activity.isFinishing())) {
            Config.UpdateBookOrderToFirst(bookId);
            try{
                fragment.refreshAdapters();
            }catch (Exception ignored){}
        }
    }
}
