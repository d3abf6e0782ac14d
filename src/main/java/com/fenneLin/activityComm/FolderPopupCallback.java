/*
 * Gives the folder popup the shelf view behind it, the list or the grid depending on the mode. It
 * tells the push fragment when the popup is shown; hiding does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.FolderPopupBase;

final class FolderPopupCallback extends FolderPopupBase {
    final BookshelfFragment fragment;

    FolderPopupCallback(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getScrollView() {
        if (BookshelfFragment.isListMode()) {
            return fragment.listView;
        } else {
            return fragment.gridView;
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        fragment.pushFragment.onPopupShown();
    }
}
