/*
 * Applies a promo response on the UI thread. It takes the first Z item of the first style as the
 * current style and reads score fields from the map in the first arg. It then stores the reward
 * URL, and opens the promo only when the style's f equals "1000" ignoring case, otherwise closes
 * it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;

import java.util.List;
import java.util.Map;

final class PromoRunnable implements Runnable
{
	final PromoDataListener listener;
	final List<MBookStoreStyle> list;
	final Object[] os;
	PromoRunnable(PromoDataListener self, List<MBookStoreStyle> styles, Object[] args)
	{
		listener = self;
		list = styles;
		os = args;
	}
	@Override
	public final void run()
	{
		listener.activity.currentStyle = list.get(0).Z.get(0);
		// Zeroed first, so a missing or malformed map leaves these fields at 0 rather than at
		// earlier values.
		listener.activity.promptLeft = 0; 
		listener.activity.spareCounter = 0; 
		listener.activity.promptTop = 0;
		try
		{
			Map<String, Object> obj = (Map<String, Object>)os[0];
			listener.activity.promptLeft = (Integer)obj.get("isShowScore");
			// Yesterday's degree and score are read only when isShowScore is 1.
			if(listener.activity.promptLeft == 1)
			{
				listener.activity.spareCounter = (Integer)obj.get("yesterd_degree");
				listener.activity.promptTop = (Integer)obj.get("yesterd_score");
			}
			// This sits inside the try, so a failure while reading the map also skips storing the
			// reward URL.
			Config.PutString("reward_url", listener.activity.currentStyle.m);
		}
		catch(Exception e)
		{
		    			
		}
		if(listener.activity.currentStyle != null && listener.activity.currentStyle.f != null && listener.activity.currentStyle.f.equalsIgnoreCase("1000"))
		{
			listener.activity.openPromo();
		}
		else
		{
			listener.activity.closePromo();
		}
	}
}
