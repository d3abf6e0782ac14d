/*
 * Supplies the folder popup's content by building the book-set view for the activity held by the
 * owning BookSetLayoutRunnable.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class BookSetViewProvider extends com.fenneLin.views.FolderPopupBase{
    final BookSetLayoutRunnable outer;
    BookSetViewProvider(BookSetLayoutRunnable outer) {
        this.outer = outer;
    }

    @Override
    public View getPopupView() {
        return Activity_BookSet.getBookSetView(outer.activity);
    }
}
