/*
 * Each ungroup button gets its own instance, holding the activity, the book's index and its
 * dialog, so a click needs nothing else.
 */
package com.fenneLin.activityComm;

import android.view.View;

/**
 * Moves the book at index with operation 5, then closes the dialog.
 */
final class BookUngroupClickListener implements View.OnClickListener{
    final MyBooksActivity activity;
    final int index;
    final com.fenneLin.dialog.AnimatedDialog dialog;
    BookUngroupClickListener(MyBooksActivity activity, int index, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The index is the one captured when the dialog was built, and operation 5 is passed as it
        // stands.
        MyBooksActivity.moveBook(activity, index, 5);
        dialog.dismiss();
    }
}
