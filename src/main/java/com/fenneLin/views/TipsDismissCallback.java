/*
 * On any button press, stores false under is_show_h5read_tips, whichever index arrives.
 */
package com.fenneLin.views;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ActivityFinishListener;

final class TipsDismissCallback implements ActivityFinishListener {
	final CommonWebView webView;
	TipsDismissCallback(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void onButtonClick(int flag) {
		Config.PutBoolean("is_show_h5read_tips", false);
	}
}
