/*
 * Stores the coin count from a request under the hascoin config key, and writes -1 when the
 * request fails or returns nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;

final class CoinCallback implements DataArrivedListener {
	 final RewardWebFragment host;
	 CoinCallback(RewardWebFragment host) { this.host = host; }
	 @Override
	 public final boolean OnNewDataArrived(int requestId, int resultCode, Object result, Object... params) {
	  // If the result text is not an integer, the parse throws and the exception is swallowed, so
	  // hascoin is left as it was.
	  try {
	   if (resultCode == 0 && result != null) {
	    Config.PutInt("hascoin", Integer.valueOf(result.toString()));
	   } else {
	    Config.PutInt("hascoin", -1);
	   }
	  } catch (Exception e) {
	  }
	  return true;
	 }
	}
