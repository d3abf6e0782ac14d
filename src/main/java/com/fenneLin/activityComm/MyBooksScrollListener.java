/*
 * Makes the list footer clickable only while the list is at rest, so a tap during a fling or a
 * finger scroll cannot trigger it.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

final class MyBooksScrollListener implements AbsListView.OnScrollListener {
    final MyBooksActivity activity;
    MyBooksScrollListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.footerView.setClickable(false);
                break;
            // Idle is the only state that re-enables the footer, and an unknown state leaves the
            // current setting as it is.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                activity.footerView.setClickable(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                activity.footerView.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Scroll positions are not used.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
