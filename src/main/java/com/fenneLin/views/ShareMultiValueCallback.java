/*
 * Receives the multi value requested after the first book-circle share of a day, and reports
 * success to the page's JavaScript callback with that value.
 */
package com.fenneLin.views;

import android.text.TextUtils;

import com.fenneLin.event.DataArrivedListener;

final class ShareMultiValueCallback implements DataArrivedListener {
	final ShareCallback parent;
	ShareMultiValueCallback(ShareCallback parent) {
		this.parent = parent;
	}
	@Override
	public boolean OnNewDataArrived(int type, int size, Object obj, Object... params) {
		switch (type) {
		case 566:
		{
			if (!TextUtils.isEmpty(CommonWebView.iCallBackMethodName)) {
				String multiValue = "0";
				try {
					// A result that is not a String throws a ClassCastException, which is
					// swallowed and leaves the value at 0.
					multiValue = (String)obj;
				} catch(Exception e) {}
				String vCallbackScript = CommonWebView.iCallBackMethodName+"({code:1,msg:\"分享成功\",multivalue:"+multiValue+"})";
		    	this.parent.webView.loadUrl("javascript:"+vCallbackScript);
			}
		}
			break;
		}
		// Returns true for every type, whether it was handled or not.
		return true;
	}
}
