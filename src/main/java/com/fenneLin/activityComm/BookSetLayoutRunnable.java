/*
 * Rebuilds the book-set grid. It installs a fresh view provider, clears the layout and anchors it
 * on its first child. It then applies 15 dp by 20 dp spacing converted to pixels, relays out and
 * invalidates.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.DisplayUtil;

final class BookSetLayoutRunnable implements Runnable
{
	final Activity_BookSet activity;
	BookSetLayoutRunnable(Activity_BookSet self)
	{
		activity = self;
	}
	@Override
	public final void run()
	{
		activity.layout.setProvider(new BookSetViewProvider(this));
		activity.layout.clear();
		activity.layout.setAnchor(activity.layout.getChildAt(0));
	    activity.layout.setSpacing(DisplayUtil.dpToPx(activity, 15.0F), DisplayUtil.dpToPx(activity, 20.0F));
	    activity.layout.relayout();
	    activity.layout.invalidateLayout();
	}
}
