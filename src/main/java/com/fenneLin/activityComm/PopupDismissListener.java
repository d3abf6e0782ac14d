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
        // notice. The title bar's buttons are enabled again afterwards.
        if (fragment.folderView.getGroup().iItems.size() == 0) {
            fragment.refreshAdapters();
        } else {
            fragment.notifyAdaptersChanged();
        }
        BookshelfFragment.enableToolbar(fragment, true);
        fragment.restoreTitleBar();
    }
}
