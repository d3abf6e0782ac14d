/*
 * Carries out an add-menu choice after its delay. It works out the target group id, then launches
 * the screen or action that matches the clicked view id.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.lekan.reader.R;

final class ShelfAddMenuRunnable implements Runnable {
    final ShelfAddMenuClickListener parent;
    final int viewId;

    ShelfAddMenuRunnable(ShelfAddMenuClickListener weapon, int id) {
        this.parent = weapon;
        this.viewId = id;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE is used unless a folder is open; an open folder passes its own
        // iGroupId to each branch.
        int groupId = Integer.MAX_VALUE;
        if (this.parent.host.folderView != null && this.parent.host.folderView.isOpen()) {
            groupId = this.parent.host.folderView.getGroup().iGroupId;
        }
        // Ids other than these four do nothing.
        if (this.viewId == R.id.localadd_tv) {
            Bundle b = new Bundle();
            b.putInt("default_intent_key", groupId);
            // prepareLaunch is called before each ActivityStack launch.
            ActivityStack.prepareLaunch();
            ActivityStack.startActivity(MyBooksActivity.class, b);
        } else if (this.viewId == R.id.yunadd_tv) {
            FileSynHelper.getInstance().showYunBook(groupId);
        } else if (this.viewId == R.id.share_tv) {
            ActivityStack.prepareLaunch();
            ActivityStack.launch(Activity_ShuBar_Share.class);
        } else if (this.viewId == R.id.fileman_tv) {
            BookshelfFragment.openFileman(this.parent.host, groupId);
        }
    }
}
