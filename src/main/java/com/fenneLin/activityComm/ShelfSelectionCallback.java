/*
 * Relays shelf selection events. An item selection is posted to the grid as a
 * ShelfItemSelectRunnable. A swipe hint stores and shows one of two texts. An item action asks the
 * host to confirm the delete, passing 1 as the third argument.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookShelfSelectListener;

final class ShelfSelectionCallback implements BookShelfSelectListener {
    final BookshelfFragment host;

    ShelfSelectionCallback(BookshelfFragment shelf) {
        this.host = shelf;
    }

    @Override
    public final void onItemSelected(int selIdx) {
        // Posting defers the cover picker until the grid's current event has finished.
        this.host.gridView.post(new ShelfItemSelectRunnable(this, selIdx));
    }

    @Override
    public final void onSwipeHint(boolean fromLeft) {
        // The chosen text stays in pendingToastMessage, where MergeHintRunnable can show it again
        // later.
        this.host.pendingToastMessage = fromLeft ? "\u677e\u624b\u6253\u5f00\u4e66\u7c4d\u8be6\u60c5" : "\u677e\u624b\u8fdb\u5165\u591a\u9009\u6a21\u5f0f";
        SelectToolbar.showHint(this.host.pendingToastMessage);
    }

    @Override
    public final void onItemAction(int selIdx) {
        BookshelfFragment.confirmDeleteItem(this.host, selIdx, 1);
    }
}
