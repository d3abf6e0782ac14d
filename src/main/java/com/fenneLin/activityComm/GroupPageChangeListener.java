/*
 * Keeps the tab strip and the shared currentPage in step with the pager. It loads the content of
 * the newly selected page: contents on page 0, bookmarks on 1 and remarks on 2.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.support.v4.view.ViewPager;

final class GroupPageChangeListener implements ViewPager.OnPageChangeListener
{
	final GroupBookContent content;
	GroupPageChangeListener(GroupBookContent self)
	{
		content = self;
	}
	@Override
	public final void onPageScrollStateChanged(int state) 
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) 
	{
	}

	@Override
	public final void onPageSelected(int pos) 
	{
		// currentPage is static, so every GroupBookContent sees the same value.
		GroupBookContent.currentPage = pos;
		content.tabStrip.select(pos);
		if(pos == 0)
		{
			Activity activity = content.host.getActivity("A");
			if(content.online)
			{
				// Online book type 3 goes to the Ydx online contents manager, and other online
				// types go to the plain online one.
				if(content.bookType == 3)
					((YdxOnline_BookContentsManager)activity).loadContents();
				else
					((Online_BookContentsManager)activity).loadContents();
			}
			else
			{
				((BookContentsManager)activity).loadContents();
			}
		}
		else if(pos == 1)
		{
			((BookmarkManager)content.host.getActivity("B")).loadBookmarks();
		}
		else if(pos == 2)
		{
			((BookRemarkManager)content.host.getActivity("C")).loadRemarks();
		}				
	}

}
