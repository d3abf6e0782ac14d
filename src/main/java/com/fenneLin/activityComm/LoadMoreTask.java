/*
 * Deferred step of FooterScrollListener. After the 100 ms delay, it asks BookStoreManager for the
 * next page of the fragment's more entry at the current offset, with the fragment receiving the
 * reply.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager;

final class LoadMoreTask implements Runnable {
    final FooterScrollListener owner;

    LoadMoreTask(FooterScrollListener listener) {
        this.owner = listener;
    }
    @Override
    public final void run() {
        if (this.owner.owner.moreItem != null) {
            BookStoreManager.getInstance().requestMoreList(this.owner.owner.moreItem.id, this.owner.owner.offset, this.owner.owner);
        }
    }
}
