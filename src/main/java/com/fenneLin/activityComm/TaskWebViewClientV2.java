/*
 * Turns navigation in the second task screen into angle progress on the ring. A return to
 * signedUrl clears visitedUrls, restores stage 1 and, if the user left before finishing, rolls
 * baseAngle back to the previous entry in angles; other pages are added to visitedUrls and either
 * recompute the target angle or schedule a delayed recorder. onPageStarted adds angleOffset to
 * baseAngle on the first and second navigations away, using paused and ready as one-shot flags.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.BaseWebViewClient;

final class TaskWebViewClientV2 extends BaseWebViewClient
{
	final GoldCoinTaskWebView_v2 webView;
	TaskWebViewClientV2(GoldCoinTaskWebView_v2 inst)
	{
		webView=inst;
	}
	@Override
	public void onPageFinished(WebView view, String url)
	{
		String usl = DisplayUtil.normalizeUrl(url);
		if(null!=webView.signedUrl&&webView.signedUrl.equalsIgnoreCase(usl))
		{
			webView.visitedUrls.clear();
			webView.loading = false;
			// The ring is visible only once currentProgress is above zero.
			webView.circleProgress.setVisibility(webView.currentProgress > 0 ? View.VISIBLE : View.INVISIBLE);
			webView.errorTextView.setVisibility(View.GONE);
			webView.stage = 1;
			if (!webView.taskComplete && webView.paused) {
				webView.showProgressPanel();
			}
			if (!webView.finished && webView.paused) {
				// currentIndex rises on leaving and falls on an early return; e.g. index 2 becomes
				// 1 and baseAngle takes angles[0], while 0 resets the ring to zero and hides it.
				webView.currentIndex -= 1;
				if (webView.currentIndex > 0) {
					webView.baseAngle = webView.angles[webView.currentIndex - 1];
					webView.currentProgress = webView.baseAngle;
					webView.circleProgress.setProgress(webView.currentProgress);
				} else {
					webView.baseAngle = 0;
					webView.currentProgress = 0;
					webView.circleProgress.setProgress(webView.currentProgress);
					webView.circleProgress.setVisibility(View.INVISIBLE);
				}
			}
			webView.finished=false;
			webView.paused=false;
			webView.ready=false;
		} else {
			webView.visitedUrls.add(usl);
			// Example: depth 3 and completedCount 0 send pages one to three through this branch,
			// each showing the swipe hint and recomputing the target.
			if (webView.visitedUrls.size() <= webView.depth && webView.completedCount != webView.visitedUrls.size()) {
				if (null != webView.progressBarLayout && webView.progressBarLayout.getVisibility() == View.VISIBLE && !webView.finished) {
					webView.showTipsPanel(true, webView.tipText, "滑动页面浏览广告");
				}
				webView.computeTargetAngle();
			} else if (webView.ready && webView.visitedUrls.size() == 1) {
				if (null != webView.progressBarLayout && webView.progressBarLayout.getVisibility() == View.VISIBLE && !webView.finished) {
					webView.showTipsPanel(true, webView.tipText, "滑动页面浏览广告");
				}
				webView.leftButton.postDelayed(new DelayedUrlRecorderV2(this), webView.stepCount * 1000);
			}
		}
		webView.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (webView.visitedUrls.size() <= 1) {
			webView.circleProgress.setVisibility(webView.currentProgress > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if(null!=webView.signedUrl)
		{
			String usl = DisplayUtil.normalizeUrl(url);
			if(!webView.signedUrl.equalsIgnoreCase(usl))
			{
				if (!webView.paused && webView.visitedUrls.size() == 0) {
					// First navigation away: raise currentIndex, hide the panel, add angleOffset
					// and start progress unless it is already loading.
					webView.currentIndex += 1;
					webView.hidePanel();
					webView.paused = true;
					webView.baseAngle = webView.baseAngle + webView.angleOffset;
					if (!webView.loading) {
						webView.startProgress();
					}
				} else if (!webView.ready && webView.visitedUrls.size() == 1) {
					// Next navigation away, with one page visited, adds angleOffset once more.
					webView.ready = true;
					webView.baseAngle = webView.baseAngle + webView.angleOffset;
					if (!webView.loading) {
						webView.startProgress();
					}
				}
			}
		}
		webView.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
