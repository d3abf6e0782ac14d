package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ShelfActionListener;

/**
 * Forwards edit-bar events: finishing goes to access$3400, and button actions to access$4800.
 */
final class ShelfEditCallback implements ShelfActionListener {
    final BookshelfFragment host;

    ShelfEditCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onEditFinished() {
        BookshelfFragment.access$3400(this.host);
    }

    @Override
    public final void onEditAction(View button) {
        BookshelfFragment.access$4800(this.host, button);
    }
}
