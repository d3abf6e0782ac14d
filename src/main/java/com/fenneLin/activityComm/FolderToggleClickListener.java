/*
 * Click listener that opens the folder view's options when the bound view is tapped.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class FolderToggleClickListener implements View.OnClickListener {
    final BookshelfFragment fragment;

    FolderToggleClickListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.folderView.showOptions();
    }
}
