/*
 * Turns each bar in items into a ShuBarShareFragment page and remembers, through setPrimaryItem,
 * which page the pager shows, so getCurrentFragment can hand it out; that value stays null until
 * the pager first sets a primary item.
 */
package com.fenneLin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fenneLin.activityComm.ShuBarShareFragment;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.ArrayList;
import java.util.List;

/** One page of shares per bar (forum) of the shared-books screen; knows the page on show. */
public class ShuBarPagerAdapter extends FragmentStatePagerAdapter {
	public List<BookShareMeta.MbookBarBaseStyleItem> items = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	private int topOffset;
	private ShuBarShareFragment current;

	public ShuBarPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/** The height of what lies over the pages' tops (title and tab bar). */
	public void setTopOffset(int offset) {
		// Read only in getItem, so pages already built keep the old offset until they are created
		// again.
		topOffset = offset;
	}

	public ShuBarShareFragment getCurrentFragment() {
		return current;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		BookShareMeta.MbookBarBaseStyleItem bar = items.get(position);
		// Only style-4 bars carry a cover; every other bar gets a null avatar.
		String avatar = bar instanceof BookShareMeta.MbookBarStyle_4Item ? ((BookShareMeta.MbookBarStyle_4Item) bar).iCover : null;
		return ShuBarShareFragment.newInstance(avatar, bar.iForumId, bar.iTitle, topOffset);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as moved, so notifyDataSetChanged builds all pages again from items.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		current = (ShuBarShareFragment) object;
	}
}
