/*
 * Handler for the add-menu items. It dismisses the dialog first, then posts the choice on
 * scrollLayout with a 300 ms delay for ShelfAddMenuRunnable to act on.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class ShelfAddMenuClickListener implements View.OnClickListener {
    final BookshelfFragment host;
    final AnimatedDialog addDialog;

    ShelfAddMenuClickListener(BookshelfFragment shelf, AnimatedDialog dialog) {
        this.host = shelf;
        this.addDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.addDialog.dismiss();
        // The id is read now and passed by value, so the delayed runnable can dispatch on it.
        int id = view.getId();
        this.host.scrollLayout.postDelayed(new ShelfAddMenuRunnable(this, id), 300);
    }
}
