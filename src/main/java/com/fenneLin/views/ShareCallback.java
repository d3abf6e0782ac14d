/*
 * Reacts to the outcome of a share started from the web view. A success records and reports the
 * shared URL. A book-circle share also stores the share time, sends a statistics request, resolves
 * a multi value, and then closes or keeps the activity. Results reach the page through the
 * JavaScript function named in CommonWebView.iCallBackMethodName, whenever that name is non-empty.
 * Failure and cancel clear both share flags and report code 0.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.text.TextUtils;

import com.fenneLin.activityComm.ReadH5WebView;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.data.BookSetStore;
import com.fenneLin.helper.BookSetListener;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;

import java.net.URLEncoder;

final class ShareCallback implements BookSetListener {
	final CommonWebView webView;
	ShareCallback(CommonWebView webView) {
		this.webView = webView;
	}
	@Override
	public void onShare() {
		BookSetStore.recordShareUrl(this.webView.iShareUrl);
		// ShareNoDataCallback ignores the response to this report.
		BookStoreManager.getInstance().reportShare(this.webView.iShareUrl, new ShareNoDataCallback(this));
		if (ChannelManager.isPendingShare()) {
			ChannelManager.setPendingShare(false);
		}
		if (ChannelManager.isBookCircleShare()) {
			Config.PutLong("time_share_bookcircle", System.currentTimeMillis());
			Config.PutBoolean("has_share_bookcircle", true);
			BookStoreManager storeManager = BookStoreManager.getInstance();
			String url = this.webView.getUrl();
			String userParam = "userId=" + InforSyn.getInstance().getUser().getUserId();
			String productParam = "&productId=" + MyApplication.appAlias;
			// The current page URL is URL-encoded so that it travels as a single query value.
			String shareParam = "&shareUrl=" + URLEncoder.encode(url);
			// Report the share to the statistics server
			HttpManager2.getInstance().execute(new HttpRequest(10002,
					"https://statistic.example/shareStat/report?" + userParam + productParam + shareParam + "&source=0",
					HttpMethod.METHOD_GET, storeManager), false);
			// Only the first book-circle share of a day asks the server for the multi value;
			// ShareMultiValueCallback answers the page later, not this method.
			if (!DisplayUtil.isToday(Config.GetLong("svip_share_time_v1", 0))) {
				Config.PutLong("svip_share_time_v1", System.currentTimeMillis());
				BookStoreManager.getInstance().requestMultiValue(new ShareMultiValueCallback(this));
			} else if (!TextUtils.isEmpty(CommonWebView.iCallBackMethodName)) {
				String multiValue = "0";
				// A cached multi value is used only if it was stored today; otherwise 0 is
				// reported.
				if (DisplayUtil.isToday(Config.GetLong("multi_value_time", 0))) {
					multiValue = Config.GetString("multi_value", "0");
				}
				String vCallbackScript = CommonWebView.iCallBackMethodName+"({code:1,msg:\"分享成功\",multivalue:"+multiValue+"})";
		    	this.webView.loadUrl("javascript:"+vCallbackScript);
			}
			// When a survey was opened, the activity stays open and the flag is reset for the next
			// share; both paths set RESULT_OK.
			if (!ReadH5WebView.surveyOpened) {
				((Activity)this.webView.getContext()).setResult(Activity.RESULT_OK);
				((Activity)this.webView.getContext()).finish();
			} else {
				ReadH5WebView.surveyOpened = false;
				((Activity)this.webView.getContext()).setResult(Activity.RESULT_OK);
			}
		} else {
			// Any other share always reports a multi value of 0.
			if (!TextUtils.isEmpty(CommonWebView.iCallBackMethodName)) {
				String vCallbackScript = CommonWebView.iCallBackMethodName+"({code:1,msg:\"分享成功\",multivalue:0})";
		    	this.webView.loadUrl("javascript:"+vCallbackScript);
			}
		}
	}
	@Override
	public void onShareFailed() {
		// Both flags are cleared so that the next share does not start with a stale pending or
		// book-circle state.
		ChannelManager.setPendingShare(false);
		ChannelManager.setBookCircleShare(false);
		if (!TextUtils.isEmpty(CommonWebView.iCallBackMethodName)) {
			String vCallbackScript = CommonWebView.iCallBackMethodName+"({code:0,msg:\"分享失败\",multivalue:0})";
	    	this.webView.loadUrl("javascript:"+vCallbackScript);
		}
	}
	@Override
	public void onShareCancelled() {
		ChannelManager.setPendingShare(false);
		ChannelManager.setBookCircleShare(false);
		if (!TextUtils.isEmpty(CommonWebView.iCallBackMethodName)) {
			String vCallbackScript = CommonWebView.iCallBackMethodName+"({code:0,msg:\"分享失败\",multivalue:0})";
	    	this.webView.loadUrl("javascript:"+vCallbackScript);
		}
	}
}
