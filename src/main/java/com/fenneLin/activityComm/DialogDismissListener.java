/*
 * When the dialog closes, puts the adapter back into drag mode and redraws it, but only if the
 * changed flag is set. The flag is held in a one-element array, so values written by other code
 * after construction are still seen here.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.adapters.BookShelfAdapter;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BookshelfFragment fragment;
    final boolean[] changed;
    final BookShelfAdapter adapter;
    
    DialogDismissListener(BookshelfFragment fragment, boolean[] changed, BookShelfAdapter adapter) {
        this.fragment = fragment;
        this.changed = changed;
        this.adapter = adapter;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (changed[0]) {
            adapter.setDragMode(true);
            adapter.notifyDataSetChanged();
        }
    }
}
