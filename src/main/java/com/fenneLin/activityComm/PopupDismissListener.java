package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BookshelfFragment fragment;

    PopupDismissListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // An emptied folder needs the adapters rebuilt, while other cases only need a change
        // notice. Edit mode is turned back on afterwards.
        if (fragment.folderView.getGroup().iItems.size() == 0) {
            fragment.refreshAdapters();
        } else {
            fragment.notifyAdaptersChanged();
        }
        BookshelfFragment.setEditMode(fragment, true);
        fragment.restoreTitleBar();
    }
}
