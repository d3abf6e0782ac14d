/*
 * For request 563, when the first style has a non-empty Z, schedules a PromoRunnable on the main
 * pager one second later; other responses are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.event.DataArrivedListener;

import java.util.List;

final class PromoDataListener implements DataArrivedListener
{
	final MainSlidingActivity activity;
	PromoDataListener(MainSlidingActivity self)
	{
		activity = self;
	}
	@Override
	public final boolean OnNewDataArrived(int nReqID, int ret, Object res, Object... args) 
	{
		if(nReqID == 563 && res != null)
		{
			List<MBookStoreStyle> styles = (List<MBookStoreStyle>)res;
			if(styles.size() > 0 && styles.get(0).Z != null && styles.get(0).Z.size() > 0)
			{
				// Posting to the pager makes the promo run on the UI thread.
				activity.mainViewPager.postDelayed(new PromoRunnable(this, styles, args), 1000);
			}
		}
		return true;
	}
}
