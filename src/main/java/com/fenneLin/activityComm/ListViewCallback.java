/*
 * Lets a host receive SubjectFragment's pull-to-refresh list after the fragment builds it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.PullToRefreshListView;

public interface ListViewCallback {
    void onListViewReady(PullToRefreshListView listView);
}
