/*
 * Handles UnionPay secure-element pay-info queries. A result stores the account name in
 * MyApplication.extraTag, and an error is ignored, leaving extraTag as it was.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.application.MyApplication;
import com.unionpay.UPQuerySEPayInfoCallback;

final class PaySeInfoCallback implements UPQuerySEPayInfoCallback 
{
	final MainSlidingActivity activity;
	PaySeInfoCallback(MainSlidingActivity self)
	{
		activity = self;
	}

	@Override
	public void onError(String message, String detail, String serialNo,
			String resultData) {
		
	}

	@Override
	public void onResult(String message, String accountName, int phoneNo,
			Bundle extra) {
		MyApplication.extraTag = accountName;
	}
}
