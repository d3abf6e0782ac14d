/*
 * Forwards a pull-to-refresh request from the list straight to the shelf's refresh handling.
 */
package com.fenneLin.activityComm;

final class MyBooksRefreshListener implements com.fenneLin.views.OnRefreshListener{
    final MyBooksActivity activity;
    MyBooksRefreshListener(MyBooksActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        activity.shelf.onRefreshRequested();
    }
}
