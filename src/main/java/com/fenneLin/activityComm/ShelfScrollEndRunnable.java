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
        // A drop on a different cell calls access$7700.
        if (this.callback.host.gridView.getDragStartPosition() != this.index) {
            BookshelfFragment.access$7700();
        } else if (!(this.callback.host.gridView.isAnimating() || this.callback.host.gridView.isDragging())) {
            BookshelfFragment.access$6400(this.callback.host);
            BookshelfFragment.access$5300(this.callback.host, this.callback.host.gridView.getDragStartPosition(), this.callback.host.displayItems);
        }
    }
}
