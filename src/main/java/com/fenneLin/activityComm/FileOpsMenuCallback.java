/*
 * Maps folder menu ids to actions on the open folder's books: 0 deletes, 1 moves them to a group
 * and 2 shares them. -1 closes the folder, while 0x7FFFFFFF and 0x80000000 call selectItems with
 * -1 and -2. Delete, move and share each show a toast when their fragment method returns false.
 * Nothing runs when the folder has no group, and other ids are ignored.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;
import android.view.View;

final class FileOpsMenuCallback implements MenuCallback {
    final BookshelfFragment fragment;

    FileOpsMenuCallback(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemSelected(int menuId) {
        if (fragment.folderView.getGroup() != null) {
            switch (menuId) {
                case 0:
                    boolean deleted = fragment.confirmDelete(true, fragment.folderView.getGroup().iItems);
                    if (!deleted) {
                        Toast.makeText(fragment.getActivity(), "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    boolean grouped = fragment.showGroupChooser(fragment.folderView.getGroup().iItems, true);
                    if (!grouped) {
                        Toast.makeText(fragment.activity, "请先选择要移动的书籍", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // A successful share also closes the folder; delete and move leave it open.
                    boolean shared = fragment.getSelectedItemsOrShare(fragment.folderView.getGroup().iItems);
                    if (shared) {
                        fragment.folderView.closeAnimated();
                    } else {
                        Toast.makeText(fragment.activity, "请先选择要分享的本地书籍", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                    fragment.folderView.closeAnimated();
                    break;
                case 0x7FFFFFFF:
                    BookshelfFragment.selectItems(fragment, -1, fragment.folderView.getGroup().iItems);
                    break;
                case 0x80000000:
                    BookshelfFragment.selectItems(fragment, -2, fragment.folderView.getGroup().iItems);
                    break;
            }
        }
    }
}
