/*
 * Caches the pictures of the first style in a response under the key "dlg_tips_pic". A null
 * result, or any exception, stores an empty string under that Config key instead.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.DisplayUtil;

import java.util.List;

final class DlgTipsPicDataListener implements DataArrivedListener
{
	final MainSlidingActivity activity;
	DlgTipsPicDataListener(MainSlidingActivity self)
	{
		activity = self;
	}
	@Override
	public final boolean OnNewDataArrived(int nReqID, int ret, Object res, Object... args)
	{
		try {
			if(res != null)
			{
				// An empty list makes get(0) throw, which the catch turns into clearing the key; a
				// null first style leaves the key unchanged.
				List<MBookStoreStyle> styles = (List<MBookStoreStyle>)res;
				MBookStoreStyle style = styles.get(0);
				if(style != null)
				{
					DisplayUtil.cacheImages(style.Z, "dlg_tips_pic");
				}
			}
			else
			{
				Config.PutString("dlg_tips_pic", "");
			}
		} catch (Exception e) {
			Config.PutString("dlg_tips_pic", "");
		}
		return true;
	}
}
