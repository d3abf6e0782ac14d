/*
 * Passes page callbacks to the fragment. onPageScrolled asks to delete at the given value with
 * view type 0, the list. onPageSelected, outside edit mode, posts a PageScrollRunnable that
 * handles the page on the list's queue.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.PageScrollCallback;

final class PageScrollListener implements PageScrollCallback {
    final BookshelfFragment fragment;

    PageScrollListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int state) {
        BookshelfFragment.confirmDeleteItem(fragment, state, 0);
    }

    @Override
    public void onPageSelected(int page) {
        if (!fragment.editMode) {
            fragment.listView.post(new PageScrollRunnable(this, page));
        }
    }
}
