/*
 * Smoothly scrolls the active shelf view, list or grid, back to its first entry and then notifies
 * the push fragment. It skips all work when the activity is null or finishing, and swallows any
 * exception thrown along the way.
 */
package com.fenneLin.activityComm;

final class ShelfScrollToTopRunnable implements Runnable {
    final BookshelfFragment fragment;

    ShelfScrollToTopRunnable(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (fragment.activity == null) {
                return;
            }
            if (!fragment.activity.isFinishing()) {
                if (BookshelfFragment.isListMode()) {
                    fragment.listView.smoothScrollToPosition(0);
                } else {
                    fragment.gridView.smoothScrollToPosition(0);
                }
                fragment.pushFragment.onScrolledToTop();
            }
        } catch (Exception ignored) {
        }
    }
}
