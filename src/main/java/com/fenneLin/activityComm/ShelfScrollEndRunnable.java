/*
 * Decides what a finished drag means by comparing the drop position with the grid's drag start
 * position.
 */
package com.fenneLin.activityComm;

final class ShelfScrollEndRunnable implements Runnable {
    final int index;
    final ShelfScrollCallback callback;

    ShelfScrollEndRunnable(ShelfScrollCallback cb, int idx) {
        this.callback = cb;
        this.index = idx;
    }

    @Override
    public final void run() {
        // A drop on a different cell calls restoreMainChrome.
        if (this.callback.host.gridView.getDragStartPosition() != this.index) {
            BookshelfFragment.restoreMainChrome();
        } else if (!(this.callback.host.gridView.isAnimating() || this.callback.host.gridView.isDragging())) {
            BookshelfFragment.hasItemsToSelect(this.callback.host);
            // hasItemsToSelect runs first, then selectItems receives the drag start position and
            // displayItems.
            BookshelfFragment.selectItems(this.callback.host, this.callback.host.gridView.getDragStartPosition(), this.callback.host.displayItems);
        }
    }
}
