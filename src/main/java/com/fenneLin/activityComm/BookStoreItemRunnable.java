package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookChannel;
import com.fenneLin.views.BookStoreFragment;

/**
 * Loads one channel when run; index is looked up in adapter.owner.tabs only then, so it must
 * still be valid at that point.
 */
final class BookStoreItemRunnable implements Runnable {
    final BookStorePagerAdapter adapter;
    final BookStoreFragment host;
    final int index;
    
    BookStoreItemRunnable(BookStorePagerAdapter adapter, BookStoreFragment host, int index) {
        this.adapter = adapter;
        this.host = host;
        this.index = index;
    }
    
    @Override
    public void run() {
        BookChannel channel = adapter.owner.tabs.get(index);
        host.loadChannel(channel.id);
    }
}
