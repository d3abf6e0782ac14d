package com.fenneLin.activityComm;

final class ShelfScrollStartRunnable implements Runnable {
    final int index;
    final ShelfScrollCallback callback;

    ShelfScrollStartRunnable(ShelfScrollCallback cb, int idx) {
        this.callback = cb;
        this.index = idx;
    }

    @Override
    public final void run() {
        // Any drag start outside edit mode calls enterMultiSelectFromSwipe. index is not used.
        BookshelfFragment.enterMultiSelectFromSwipe(this.callback.host);
    }
}
