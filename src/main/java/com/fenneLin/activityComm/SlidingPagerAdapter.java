/*
 * Pager adapter that serves the main activity's fragments by position, straight from the list
 * passed in.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenneLin.activityManager.BaseFragment;

import java.util.List;

public final class SlidingPagerAdapter extends FragmentPagerAdapter {
    final MainSlidingActivity activity;
	private List<BaseFragment> fragments;
	public SlidingPagerAdapter(MainSlidingActivity activity, FragmentManager fm, List fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		// getCount and getItem both read the stored list itself, so valid positions run from 0 to
		// size minus 1.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
