package com.fenneLin.activityComm;

import com.fenneLin.views.ActionCallbackInterface;

final class ActionCallback implements ActionCallbackInterface {
    final BookshelfFragment fragment;

    ActionCallback(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // Dismissing the action UI disables the title bar's buttons.
        BookshelfFragment.enableToolbar(fragment, false);
    }
}
