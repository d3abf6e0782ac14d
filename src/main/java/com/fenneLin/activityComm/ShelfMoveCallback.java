/*
 * Relays grid move events. Outside edit mode it posts a ShelfMoveRunnable with the selected index,
 * so the hint is chosen on the UI thread. Moves in edit mode are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfMoveListener;

final class ShelfMoveCallback implements ShelfMoveListener {
    final BookshelfFragment host;

    ShelfMoveCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onMove(int selIdx) {
        if (!this.host.editMode) {
            this.host.gridView.post(new ShelfMoveRunnable(this, selIdx));
        }
    }
}
