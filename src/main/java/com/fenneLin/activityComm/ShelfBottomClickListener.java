/*
 * Click handler that passes a bottom-area click to the host's folderView, which must be non-null
 * when a click arrives.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfBottomClickListener implements View.OnClickListener {
    final BookshelfFragment host;

    ShelfBottomClickListener(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onClick(View view) {
        this.host.folderView.onBottomClick();
    }
}
