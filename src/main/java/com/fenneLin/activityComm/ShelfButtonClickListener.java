/*
 * Click handler that asks the host to show its add-book dialog; the clicked view is ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfButtonClickListener implements View.OnClickListener {
    final BookshelfFragment host;

    ShelfButtonClickListener(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onClick(View v) {
        this.host.showAddBookDialog();
    }
}
