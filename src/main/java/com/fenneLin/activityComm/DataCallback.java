/*
 * After a successful reward request, flags the personal center for refresh and shows the returned
 * coin text in the host's reader. Result code -7 calls showRewardFail instead.
 */
package com.fenneLin.activityComm;

import com.fenneLin.event.DataArrivedListener;

final class DataCallback implements DataArrivedListener {
	 final RewardWebFragment host;
	 DataCallback(RewardWebFragment host) { this.host = host; }
	 @Override
	 public final boolean OnNewDataArrived(int requestId, int resultCode, Object result, Object... params) {
	  // Any exception is swallowed, and true is always returned.
	  try {
	   if (resultCode == 0 && result != null) {
	    PersonalCenterFragment.needRefresh = true;
	    final String coinsText = String.valueOf(result);
	    if (host.h5Reader != null) {
	     host.h5Reader.showCoinReward(coinsText);
	    }
	   } else if (resultCode == -7) {
	    RewardWebFragment.showRewardFail(host);
	   }
	  } catch (Exception e) {
	  }
	  return true;
	 }
	}
