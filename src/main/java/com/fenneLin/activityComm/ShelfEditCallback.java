package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ShelfActionListener;

/**
 * Forwards edit-bar events: finishing goes to takePhoto, and button actions to pickImage.
 */
final class ShelfEditCallback implements ShelfActionListener {
    final BookshelfFragment host;

    ShelfEditCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onEditFinished() {
        BookshelfFragment.takePhoto(this.host);
    }

    @Override
    public final void onEditAction(View button) {
        BookshelfFragment.pickImage(this.host, button);
    }
}
