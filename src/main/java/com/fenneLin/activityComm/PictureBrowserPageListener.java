/*
 * Keeps the picture browser's overlay and page indicator in step with the ViewPager as pages
 * scroll and change.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class PictureBrowserPageListener implements ViewPager.OnPageChangeListener {
	final WebPictureBrowserFragment fragment;
	PictureBrowserPageListener(WebPictureBrowserFragment f) {
		fragment = f;
	}
	@Override
	public void onPageScrollStateChanged(int pos) {
	}
	@Override
	public void onPageScrolled(int pos, float percent, int offset) {
		// While the user swipes, the overlay is redrawn only if it exists and is currently shown.
		if (fragment.overlayView != null) {
			if (fragment.overlayVisible) {
				fragment.overlayView.invalidate();
			}
		}
	}
	@Override
	public void onPageSelected(int pos) {
		// The indicator receives the zero-based index of the page that was selected.
		fragment.indicator.updateIndex(pos);
	}
}
