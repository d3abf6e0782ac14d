/*
 * Copies the read-H5 dialog texts from a response into Config. The first style supplies the
 * description and confirm label, and the second supplies read_h5_tv.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;

import java.util.List;

final class ReadH5StyleDataListener implements DataArrivedListener
{
	final MainSlidingActivity activity;
	ReadH5StyleDataListener(MainSlidingActivity self)
	{
		activity = self;
	}
	@Override
	public final boolean OnNewDataArrived(int nReqID, int ret, Object res, Object... args) 
	{
		// A null result changes nothing, and an empty list throws on get(0), which is swallowed.
		try {
			if(res != null)
			{
				List<MBookStoreStyle> styles = (List<MBookStoreStyle>)res;
				MBookStoreStyle style = styles.get(0);
				if(style != null)
				{
					Config.PutString("read_h5_des", style.i);
					Config.PutString("read_h5_confirm", style.f);
				}
				// read_h5_tv is cleared when the second style is absent or null, whereas a null
				// first style leaves its two keys unchanged.
				if(styles.size() > 1)
				{
					style = styles.get(1);
					if(style != null)
					{
						Config.PutString("read_h5_tv", style.i);
					}
					else
					{
						Config.PutString("read_h5_tv", "");
					}
				}
				else
				{
					Config.PutString("read_h5_tv", "");
				}
			}
		} catch (Exception e) {

		}  
		return true;
	}
}
