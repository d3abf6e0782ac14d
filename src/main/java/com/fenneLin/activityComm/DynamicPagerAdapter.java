/*
 * FragmentPagerAdapter over MyDynamicActivity's pages list, read on every call. The count and each
 * position's fragment follow that list as it currently stands.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pages of MyDynamicActivity, in the order of its list. */
final class DynamicPagerAdapter extends FragmentPagerAdapter {
	final MyDynamicActivity activity;

	DynamicPagerAdapter(MyDynamicActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return activity.pages.get(position);
	}
}
