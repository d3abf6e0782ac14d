/*
 * Click handler that asks the host's folderView to sync; folderView must be non-null when a click
 * arrives.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfSyncClickListener implements View.OnClickListener {
    final BookshelfFragment host;

    ShelfSyncClickListener(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onClick(View v) {
        this.host.folderView.sync();
    }
}
