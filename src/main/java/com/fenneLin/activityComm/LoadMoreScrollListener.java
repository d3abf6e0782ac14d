/*
 * Loads more hot words when the search list comes to rest with its last row visible. It shows the
 * loading footer and posts LoadMoreRunnable after 100 ms.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final Activity_SearchAll activity;
	LoadMoreScrollListener(Activity_SearchAll a) {activity=a;}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				try {
					// Before any search, the footer is removed and then re-added as
					// non-selectable, so it appears at most once. Then the list is redrawn.
					if (!activity.hasSearched && activity.loadingTipsView != null) {
						activity.topListView.removeFooterView(activity.loadingTipsView);
						activity.topListView.addFooterView(activity.loadingTipsView, null, false);
						activity.topAdapter.notifyDataSetChanged();
					}
					if (activity.loadingTipsView != null) {
						// The GONE check means repeated idle events at the bottom start one load
						// only, until the footer is hidden again; pull-to-refresh stays disabled
						// meanwhile.
						if (activity.loadingTipsView.getVisibility() == View.GONE) {
							activity.loadingTipsView.setVisibility(View.VISIBLE);
							activity.topListView.setSelection(activity.topListView.getCount() - 1); 
							activity.topListView.setRefreshEnabled(false);
							activity.topListView.postDelayed(new LoadMoreRunnable(this), 100);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
