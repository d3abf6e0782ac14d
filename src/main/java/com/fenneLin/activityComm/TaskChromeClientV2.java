/*
 * Mirrors the page load percentage onto the second task screen's progress bar and ignores page
 * titles, never passing them to the base class.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;
import com.fenneLin.views.BaseWebChromeClient;

final class TaskChromeClientV2 extends BaseWebChromeClient
{
	final GoldCoinTaskWebView_v2 webView;
	TaskChromeClientV2(GoldCoinTaskWebView_v2 inst)
	{
		webView=inst;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		webView.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
	}
}
