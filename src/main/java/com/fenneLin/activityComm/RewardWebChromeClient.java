/*
 * Chrome client for the reward web fragment that mirrors page load progress into the fragment's
 * progress bar and forwards page titles to its listener.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fenneLin.views.BaseWebChromeClient;

final class RewardWebChromeClient extends BaseWebChromeClient {
	final RewardWebFragment host;
	RewardWebChromeClient(RewardWebFragment f) {
		host = f;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		host.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Titles are forwarded only when the fragment has no title of its own, a listener exists
		// and the title is non-empty.
		if (host.titleEmpty && null != host.listener && common.lang.util.text.StringUtil.isNotEmpty(title)) {
			// The first forwarded title builds a result intent carrying the url, title and task
			// id, and sets it on the activity as a cancelled result; later titles reuse that
			// intent.
			if (null == host.resultIntent) {
				host.resultIntent = new Intent();
				host.resultIntent.putExtra("url", host.pageUrl);
				host.resultIntent.putExtra("title", host.pageTitle);
				host.resultIntent.putExtra("taskId", host.taskId);
				host.hostActivity.setResult(Activity.RESULT_CANCELED, host.resultIntent);
			} 
			host.listener.onTextChanged(title);
		}
	}
}
