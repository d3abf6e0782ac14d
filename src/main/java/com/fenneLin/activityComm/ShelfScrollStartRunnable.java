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
        // Any drag start outside edit mode calls access$6500. index is not used.
        BookshelfFragment.access$6500(this.callback.host);
    }
}
