/*
 * Turns grid drag events into posted runnables outside edit mode. A drag start posts
 * ShelfScrollStartRunnable with the start position, and a drag end posts ShelfScrollEndRunnable
 * with the drop position. Drag moves, and every event in edit mode, are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.DragCallback;

final class ShelfScrollCallback implements DragCallback {
    final BookshelfFragment host;

    ShelfScrollCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onDragEnd(int startPosition, int offset, int position) {
        if (!this.host.editMode) {
            this.host.gridView.post(new ShelfScrollEndRunnable(this, position));
        }
    }

    @Override
    public final void onDragMove(int startPosition, int offset, int position, int lastPosition) {
    }

    @Override
    public final void onDragStart(int startPosition, int offset, int position) {
        if (!this.host.editMode) {
            this.host.gridView.post(new ShelfScrollStartRunnable(this, startPosition));
        }
    }
}
