/*
 * Runs on the list view's queue for a selected page: it calls hasItemsToSelect, then passes the
 * page as the position to selectItems over displayItems.
 */
package com.fenneLin.activityComm;

final class PageScrollRunnable implements Runnable {
    final PageScrollListener listener;
    final int page;
    
    PageScrollRunnable(PageScrollListener listener, int page) {
        this.listener = listener;
        this.page = page;
    }
    
    @Override
    public void run() {
        BookshelfFragment.hasItemsToSelect(listener.fragment);
        BookshelfFragment.selectItems(listener.fragment, page, listener.fragment.displayItems);
    }
}
