/*
 * After a group action is confirmed, re-enables the toolbar. It then hides the edit chrome for
 * groups with a positive iMonthPkgId or an iGroupId of -2147483647, and otherwise shows the folder
 * title bar for the group's iId.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.views.GroupCallbackInterface;

final class GroupActionCallback implements GroupCallbackInterface {
    final BookshelfFragment fragment;
    final BookShelfGroup group;

    GroupActionCallback(BookshelfFragment fragment, BookShelfGroup group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onConfirm() {
        BookshelfFragment.enableToolbar(fragment, true);
        if (group.iMonthPkgId > 0 || group.iGroupId == -2147483647) {
            BookshelfFragment.hideEditChrome(fragment);
        } else {
            BookshelfFragment.showFolderTitleBar(fragment, group.iId);
        }
    }
}
