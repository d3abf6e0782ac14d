/*
 * Scans every style in a response by its title. Matching titles either register a bookshelf push
 * style, store a pay URL read from JSON, or store the SVIP tips text, confirm label and cached
 * picture in Config. Any exception, including a result of the wrong type, is swallowed, and the
 * method still returns true.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.model.JsonParams;
import com.fenneLin.util.DisplayUtil;

import java.util.ArrayList;

final class OpenSvipTipsDataListener implements DataArrivedListener
{
	final MainSlidingActivity activity;
	OpenSvipTipsDataListener(MainSlidingActivity self)
	{
		activity = self;
	}
	@Override
	public final boolean OnNewDataArrived(int nReqID, int ret, Object res, Object... args) 
	{
		try {
			if(res != null)
			{
				ArrayList<MBookStoreStyle> styles = (ArrayList<MBookStoreStyle>)res;
				for(int i = 0; i < styles.size(); i++)
				{
					MBookStoreStyle style = styles.get(i);
					if(style != null)
					{
						String title = style.f;
						if(!TextUtils.isEmpty(title))
						{
							// This check is separate from the chain below, so a single style can
							// both be added and set a config value.
							if(title.contains("书架推送"))
								MainSlidingActivity.addStyle(style, false);
							// This title must start with the prefix, while the other two checks
							// match anywhere in the title.
							if(title.startsWith("隐藏2"))
							{
								String url = style.i;
								if(!TextUtils.isEmpty(url))
								{
									// The text is parsed as JSON, and only its url4 entry is
									// stored as pay_url.
									JsonParams jParam = new JsonParams(url);
									Config.PutString("pay_url", jParam.getString("url4"));
								}
							}
							else if(title.contains("隐藏5"))
							{
								Config.PutString("open_svip_tips_des", style.i);
								Config.PutString("open_svip_tips_confirm", style.ab);
								DisplayUtil.cacheImage(style.w, "open_svip_tips_pic");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			
		}  
		return true;
	}
}
