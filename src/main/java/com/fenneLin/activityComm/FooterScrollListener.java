/*
 * Scroll listener for SubjectFragment's list that drives paging. When scrolling stops with the
 * last position visible, it attaches and shows the loading footer and schedules a LoadMoreTask 100
 * ms later. When the fragment has no pageable more entry, it ends the refresh and shows the
 * no-more-data toast instead. It reads and writes the fragment's moreItem, loadingFooter and
 * loadingDone fields directly.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

final class FooterScrollListener implements AbsListView.OnScrollListener {
    final SubjectFragment owner;

    FooterScrollListener(SubjectFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle list with its last position on screen counts, so a fling that passes the
        // bottom does not page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            try {
                if (owner.moreItem != null && owner.moreItem.moreFlag == 1) {
                    // loadingDone marks the footer as attached. Removing it before adding keeps it
                    // from being added twice, and updateFooter(true) clears the flag when it
                    // detaches it.
                    if (!owner.loadingDone && owner.loadingFooter != null) {
                        owner.listView.removeFooterView(owner.loadingFooter);
                        owner.listView.addFooterView(owner.loadingFooter, null, false);
                        owner.loadingDone = true;
                    }
                    // The GONE check keeps a second idle event from queuing another request while
                    // one is pending; showItems hides the footer again when data is shown.
                    if (owner.loadingFooter != null
                            && owner.loadingFooter.getVisibility() == View.GONE) {
                        owner.loadingFooter.setVisibility(View.VISIBLE);
                        owner.listView.setSelection(owner.listView.getCount() - 1);
                        owner.listView.setLoadMoreReady(false);
                        owner.listView.postDelayed(new LoadMoreTask(this), 100);
                    }
                } else {
                    owner.listView.onRefreshComplete();
                    Toast.makeText(owner.getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
