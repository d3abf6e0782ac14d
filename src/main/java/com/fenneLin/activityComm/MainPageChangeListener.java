/*
 * Tracks the selected page of the main pager: page 0 sets sliding-menu touch mode 1, and every
 * other page sets mode 2.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public final class MainPageChangeListener implements OnPageChangeListener {
    final MainSlidingActivity activity;
	public MainPageChangeListener(MainSlidingActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.getSlidingMenu().setTouchModeAbove(1);
			break;
		default:
			activity.getSlidingMenu().setTouchModeAbove(2);
			// On first start the first-selection handler runs instead of the push refresh.
			// Otherwise the refresh is scheduled only if the bookshelf fragment instance exists.
			if(activity.firstStart){
				MainSlidingActivity.onFirstPageSelected(activity);
				break;
			}
			if(BookshelfFragment.getInstance() != null){
				BookshelfFragment.getInstance().schedulePushRefresh();
			}
			break;
		}
	}

}
