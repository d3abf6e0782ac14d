/*
 * Copies shelf results into MyBooksActivity as loading proceeds and forwards messages and errors
 * to the loading view.
 */
package com.fenneLin.activityComm;

final class MyBooksCallback implements MyBooksShelf.Listener {
    final MyBooksActivity activity;
    MyBooksCallback(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        MyBooksActivity.onSyncDone(activity);
    }

    @Override
    public void onMessage(String s) {
        activity.loadingView.showMessage(s);
    }

    @Override
    public void onGroupsLoaded() {
        activity.groups = activity.shelf.groupItems;
        activity.toastHelper = activity.shelf.toast;
    }

    @Override
    public void onError(String s) {
        activity.loadingView.showError(s);
    }

    @Override
    public void onItemsLoaded() {
        // MyBooksItemLongClickListener needs itemNames and toastHelper (set in onGroupsLoaded) to
        // be non-null before it starts edit mode.
        activity.itemNames = activity.shelf.listItemNames;
        activity.bookshelfAdListener = activity.shelf.adListener;
    }
}
