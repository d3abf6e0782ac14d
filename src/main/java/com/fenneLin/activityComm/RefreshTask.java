/*
 * Delayed reload for SubjectFragment: it puts the list into its refreshing state, then requests
 * the subject's content list again with the fragment as receiver.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager;

final class RefreshTask implements Runnable {

    final SubjectFragment owner;

    RefreshTask(SubjectFragment frag) {
        owner = frag;
    }

    @Override
    public final void run() {
        owner.listView.setRefreshing();
        BookStoreManager.getInstance().requestContentList(owner.subjectId, owner.from, owner);
    }
}
