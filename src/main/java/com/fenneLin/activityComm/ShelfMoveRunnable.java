/*
 * Picks one of two hint texts, depending on whether index differs from where the drag began. It
 * stores the text in host.pendingToastMessage and shows it.
 */
package com.fenneLin.activityComm;

final class ShelfMoveRunnable implements Runnable {
    final int index;
    final ShelfMoveCallback callback;

    ShelfMoveRunnable(ShelfMoveCallback cb, int idx) {
        this.callback = cb;
        this.index = idx;
    }

    @Override
    public final void run() {
        if (this.callback.host.gridView.getDragStartPosition() != this.index) {
            // The stored text is also what MergeHintRunnable shows later if a merge is cancelled.
            this.callback.host.pendingToastMessage = "\u677e\u624b\u5b8c\u6210\u79fb\u52a8";
        } else {
            this.callback.host.pendingToastMessage = "\u677e\u624b\u8fdb\u5165\u591a\u9009\u6a21\u5f0f";
        }
        SelectToolbar.showHint(this.callback.host.pendingToastMessage);
    }
}
