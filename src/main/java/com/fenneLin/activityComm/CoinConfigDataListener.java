/*
 * Writes the coin configuration from a data response into Config. The result becomes "hascoin", or
 * -1 when the state is nonzero or the result is null. On state 0 the extra args fill, by position,
 * the H5 URL (0), the JSON task options (1), the coin mode (2) and the monitor mode (3). The
 * method always returns true.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.model.JsonParams;

final class CoinConfigDataListener implements DataArrivedListener
{
	final MainSlidingActivity activity;
	CoinConfigDataListener(MainSlidingActivity self)
	{
		activity = self;
	}
	@Override
	public final boolean OnNewDataArrived(int type, int nState, Object res, Object... args)
	{
			if(nState == 0 && res != null)	
			{
				Config.PutInt("hascoin", Integer.valueOf(res.toString()));
			}
			else
			{
				Config.PutInt("hascoin", -1);
			}
			if(nState == 0)
			{
				if(args != null && args[0] != null)
				{
					Config.PutString("inh5_url", String.valueOf(args[0]));
				}
				// Reset to false first, so that a missing or unparsable args[1] leaves the flag
				// off; the JSON can then switch it on.
				Config.PutBoolean("taskondlgwithcontinueread", false);
				try {
					if(args != null && args[1] != null) 
					{
						String data = args[1].toString();
						JsonParams jParam = new JsonParams(data);
						Config.PutBoolean("taskondlgwithcontinueread", jParam.getBoolean("taskOnDlgWithContinueRead",false));
						// A prompt count of 3 is passed as the default when the key is absent.
						OnlineParams.iShowAdPromptCount = jParam.getInt("showAdPromptCount", 3);
						OnlineParams.iQueryParameters = jParam.getString("QueryParameters");
					}
				} catch (Exception e) {
				}
				// Each numeric arg is parsed in its own try, so a bad coin mode does not stop the
				// monitor mode from being stored.
				if(args != null && args[2] != null)
				{
					try
					{
						int mode = Integer.parseInt(args[2].toString());
						Config.PutInt("coin_mode", mode);
					}
					catch(Exception e)
					{
						
					}
				}
				if(args != null && args[3] != null)
				{
					try
					{
						int mode = Integer.parseInt(args[3].toString());
						Config.PutInt("monitor_mode", mode);
					}
					catch(Exception e)
					{
						
					}
				}
			}
			return true;
	}
}
