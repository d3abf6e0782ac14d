/*
 * Drives the coin task from page loads. A return to processedUrl, the loaded landing page, resets
 * seenUrls, the timer, the ring and the flags; any other finished page is added to seenUrls and,
 * while the progress layout is visible, may start the countdown depending on isCoupon, isFinished
 * and taskDeep. onPageStarted sets isPaused on the first navigation away from the landing page and
 * isFinished on the next, so both callbacks share these flags and the seenUrls count.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.BaseWebViewClient;

final class TaskWebViewClient extends BaseWebViewClient
{
	final GoldCoinTaskWebView webView;
	TaskWebViewClient(GoldCoinTaskWebView inst)
	{
		webView=inst;
	}
	@Override
	public void onPageFinished(WebView view, String url)
	{
		String usl = DisplayUtil.normalizeUrl(url);
		// URLs are compared after normalizeUrl and without regard to case.
		if(null!=webView.processedUrl&&webView.processedUrl.equalsIgnoreCase(usl))
		{
			webView.seenUrls.clear();
			GoldCoinTaskWebView.stopTimer(webView);
			webView.progressOffset = 0;
			webView.circleProgress.setProgress(0);
			webView.errorTextView.setVisibility(View.GONE);
			webView.circleProgress.setVisibility(View.INVISIBLE);
			webView.animDuration=0;
			GoldCoinTaskWebView.stopCounting(webView);
			// The progress layout returns only if the task is unfinished, worth a positive coin
			// count and the user had left the landing page.
			if (!webView.taskComplete&&webView.taskCoin>0&&webView.isPaused) {
				GoldCoinTaskWebView.showProgressLayout(webView);
			}
			webView.isPaused=false;
			webView.isFinished=false;
			webView.isRewarded=false;
			GoldCoinTaskWebView.expandTips(webView);
		} else {
			webView.seenUrls.add(usl);
			// Example: with taskDeep 0 and one seen URL, 1 > 0 holds, so the recorder is scheduled
			// after maxRetries seconds.
			if (webView.seenUrls.size() > webView.taskDeep || webView.tickCount == webView.seenUrls.size()) {
				if (webView.seenUrls.size() == 1) {
					webView.backButton.postDelayed(new DelayedUrlRecorder(this), webView.maxRetries * 1000);
				}
			}
			if(null!=webView.progressLayout&&webView.progressLayout.getVisibility()==View.VISIBLE)
			{
				// Coupon tasks start counting only on a page matching the remark, and only once
				// because markDone sets isDone.
				if(webView.isCoupon)
				{
					if (webView.isRemarkMatched(url) && !webView.isDone) {
						GoldCoinTaskWebView.markDone(webView);
						GoldCoinTaskWebView.startCountdown(webView);
						GoldCoinTaskWebView.startTimer(webView);
					}
				}
				else if(webView.isFinished)
				{
					// After the second navigation away, counting starts if it is not already
					// running and the task needs more than one level.
					if (!webView.isCounting && webView.taskDeep > 1)
					{
						GoldCoinTaskWebView.startCountdown(webView);
						GoldCoinTaskWebView.startTimer(webView);
					}
				} else {
					// isRewarded makes this run once per visit: multi-level tasks show a hint,
					// one-level tasks start counting at once.
					if (!webView.isRewarded) {
						webView.isRewarded = true;
						if (webView.taskDeep > 1) {
							GoldCoinTaskWebView.updateTips(webView, webView.tipTitle,"选择广告后点击查看详情");
						} else {
							GoldCoinTaskWebView.startCountdown(webView);
							GoldCoinTaskWebView.startTimer(webView);
						}
					}
				}
			}
		}
		// Progress bar is hidden on every finish and shown again on every start.
		webView.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if(null!=webView.processedUrl)
		{
			String usl = DisplayUtil.normalizeUrl(url);
			if(!webView.processedUrl.equalsIgnoreCase(usl))
			{
				if(webView.isCoupon)
				{
					if (webView.isRemarkMatched(url) && !webView.isDone) {
						GoldCoinTaskWebView.collapseTips(webView);
					}
				} else if (!webView.isPaused && webView.seenUrls.size() == 0) {
					GoldCoinTaskWebView.collapseTips(webView);
					webView.isPaused = true;
				} else if (!webView.isFinished && webView.seenUrls.size() == 1) {
					webView.isFinished = true;
				}
			}
		}
		webView.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Taobao app links are swallowed instead of loaded
		if (url.startsWith("tbopen://")||url.startsWith("taobao://")) {
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
