/*
 * Passes scroll events on to the host activity when one is bound, and loads the next page when
 * scrolling stops on the last item. The footer's visibility works as the guard: a load starts only
 * while the footer is GONE, and hideFooter sets it GONE again once a page is applied or fails.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

final class ShuBarScrollListener implements AbsListView.OnScrollListener {
    final ShuBarShareFragment owner;

    ShuBarScrollListener(ShuBarShareFragment fragment){
        owner=fragment;
    }
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (owner.activity != null) {

            owner.activity.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.activity != null) {

            owner.activity.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            try {
                // Attaches the footer once as a non-selectable view; removing it first ensures the
                // list holds only one copy.
                if (owner.footerAdded==false && owner.footerView!=null) {
                    owner.listView.removeFooterView(owner.footerView);
                    owner.listView.addFooterView(owner.footerView, null, false);
                    owner.footerAdded = true;
                }
                if (owner.footerView != null
                        && owner.footerView.getVisibility() == View.GONE) {
                    owner.footerView.setVisibility(View.VISIBLE);
                    // Scrolls to the newly shown footer, then waits 150 ms before
                    // ScrollLoadRunnable starts the load.
                    owner.listView.setSelection(owner.listView.getCount() - 1);
                    owner.listView.setLoadingState(false);
                    // 获取网络数据，设置adapter，刷新界面
                    owner.listView.postDelayed(new ScrollLoadRunnable(this), 150);
                }
            } catch (Exception e) {
            }
        }
    }
}
