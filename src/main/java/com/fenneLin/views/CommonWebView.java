/*
 * Hosts web pages that call into the app through a script object named Client. Each Bridge method
 * either answers at once from a listener or posts a Runnable, so the work runs later on the view's
 * main-thread queue. Hosts register up to four listeners (page, award, local text and unique id),
 * and the inline Bridge calls skip any listener that is unset. Downloads go to a posted
 * confirmation, and file uploads go out through chooseFile and back through onActivityResult,
 * which the host activity must forward. Shares parse a JSON request and keep the page's callback
 * name in a static field.
 */
package com.fenneLin.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.share.ShareManager;

import org.json.JSONObject;

/**
 * The app's web view. Pages talk to the app through the script object "Client" (see Bridge):
 * each call is carried to the host's listeners on the main thread.
 */
public class CommonWebView extends WebView {
	/**
	 * Request code that marks the file chooser's result in onActivityResult; it must differ from
	 * any other request code the host activity uses.
	 */
	static final int FILE_CHOOSER_REQUEST = 9901;
	/** The page's function that hears how the last share went. */
	public static String iCallBackMethodName;
	/**
	 * These listeners may stay null; the inline Bridge calls then do nothing, and Bridge getters
	 * return 0, "" or null.
	 */
	CommonWebViewListener iWebViewListener;
	AwardListener onAwardListener;
	LocalTxtH5ReadListener localTxtListener;
	UniqueIdListener uniqueIdListener;
	/**
	 * Set by share from the request's "url"; it is an empty string when the key is absent.
	 */
	String iShareUrl;
	/**
	 * The page's pending upload callback; at most one is held, and it is cleared once answered.
	 */
	private ValueCallback<Uri[]> fileCallback;
	/**
	 * At most one wait dialog at a time; ShowNetWaitDlg dismisses the old one before showing a new
	 * one.
	 */
	private ProgressDialog waitDialog;

	public CommonWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// The page reaches the bridge as window.Client, and only the methods marked
		// @JavascriptInterface are visible to it.
		addJavascriptInterface(new Bridge(), "Client");
		setWebViewClient(new BaseWebViewClient());
		// showProgressIn later replaces this chrome client with one that also drives a progress
		// bar.
		setWebChromeClient(new BaseWebChromeClient());
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String disposition, String mimeType, long length) {
				// True when the view has no history entries yet, i.e. the download started before
				// any page was committed; the flag is passed on to the confirmation.
				boolean nothingShown = copyBackForwardList().getSize() == 0;
				// guessFileName derives a name from the URL, Content-Disposition and MIME type;
				// post runs the confirmation from the view's queue instead of inside this
				// callback.
				post(new DownloadConfirmRunnable(CommonWebView.this, URLUtil.guessFileName(url, disposition, mimeType), url, length, nothingShown));
			}
		});
	}

	/** The bar shows the page's loading progress and hides once it is loaded. */
	public void showProgressIn(final SkinProgressBar bar) {
		// Replaces whatever chrome client was set before; the subclass keeps BaseWebChromeClient's
		// other behaviour.
		setWebChromeClient(new BaseWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				bar.setProgress(newProgress);
				// For example, 40 shows the bar at 40, and a later 100 makes it GONE so it takes
				// no space.
				bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** The back key goes back through the page's history first; true when it did. */
	public static boolean goBack(WebView view, int keyCode) {
		// Returns false, leaving the key to the caller, for any other key, a null view or an empty
		// history.
		if (keyCode != KeyEvent.KEYCODE_BACK || view == null || !view.canGoBack())
			return false;
		view.goBack();
		return true;
	}

	public void setCommonWebViewListener(CommonWebViewListener listener) {
		iWebViewListener = listener;
	}

	public void setOnAwardListener(AwardListener listener) {
		onAwardListener = listener;
	}

	public void setOnLocalTxtH5ReadListener(LocalTxtH5ReadListener listener) {
		localTxtListener = listener;
	}

	public void setOnGetUniqueIdListener(UniqueIdListener listener) {
		uniqueIdListener = listener;
	}

	/**
	 * Passes the start to the host listener, if one is set, without the url.
	 */
	void onPageStarted(String url) {
		if (iWebViewListener != null) {
			iWebViewListener.onPageStarted();
		}
	}

	/** Tells the page that the user left it for a link, so it can count the visit. */
	public void report2Web() {
		// The guard makes this a no-op on pages that define no window.onClientReport.
		loadUrl("javascript:if(window.onClientReport){window.onClientReport();}");
	}

	public void ShowNetWaitDlg(String message) {
		// A dialog needs a live Activity context, so an application context or a finishing
		// activity gets no dialog.
		if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
			return;
		}
		resetWaitDlg();
		// Indeterminate and not cancelable, so the back key cannot close it; only resetWaitDlg or
		// the next ShowNetWaitDlg removes it.
		waitDialog = ProgressDialog.show(getContext(), null, message, true, false);
	}

	public void resetWaitDlg() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			waitDialog = null;
		}
	}

	/**
	 * Returns false when the context is not an Activity or the chooser cannot be started, so the
	 * caller can decline the page's request.
	 */
	boolean chooseFile(ValueCallback<Uri[]> callback, Intent intent) {
		if (!(getContext() instanceof Activity)) {
			return false;
		}
		// An older pending callback is answered with null first; WebView expects each file chooser
		// callback to be answered once before it opens another.
		if (fileCallback != null) {
			fileCallback.onReceiveValue(null);
		}
		fileCallback = callback;
		try {
			((Activity) getContext()).startActivityForResult(intent, FILE_CHOOSER_REQUEST);
			return true;
		} catch (Exception e) {
			// A failed start leaves no callback pending.
			fileCallback = null;
			return false;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, so the activity can forward every result here.
		if (requestCode == FILE_CHOOSER_REQUEST && fileCallback != null) {
			// parseResult gives null for a cancelled pick, which tells the page that nothing was
			// chosen.
			fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			fileCallback = null;
		}
	}

	void share(String json) throws Exception {
		// Malformed json throws here, before any field changes; the Bridge's share prints the
		// error and the page hears nothing.
		JSONObject params = new JSONObject(json);
		iShareUrl = params.optString("url");
		// A request without "callback" makes the static name null, replacing the name from any
		// earlier share.
		iCallBackMethodName = params.optString("callback", null);
		String imageUrl = params.optString("imageUrl", null);
		// The channel defaults to 1 and the image url to null; the context must be an Activity for
		// the cast.
		ShareManager.getInstance().share((Activity) getContext(), params.optInt("channel", 1), params.optString("title"),
				params.optString("desc"), iShareUrl, imageUrl, null, new ShareCallback(this));
	}

	void showReadTips(String message) {
		// Shown only while the stored flag is_show_h5read_tips is true (true when never set) and
		// the activity is not finishing; the dialog's dismissal goes to TipsDismissCallback with
		// this view.
		if (Config.GetBoolean("is_show_h5read_tips", true) && !((Activity) getContext()).isFinishing()) {
			DialogBuilder.create((Activity) getContext(), true).setMessage(message).setButtons("知道了", null)
					.build().setListener(new TipsDismissCallback(this));
		}
	}

	/** The script object "Client". Its calls come on a background thread. */
	public final class Bridge {
		/**
		 * post hands the work to the view's main-thread queue, where touching views and calling
		 * listeners is allowed.
		 */
		private void ui(Runnable r) {
			post(r);
		}

		/**
		 * Void methods only queue work and return at once, so the page never waits for the host.
		 */
		@JavascriptInterface public void getContentHeight(int height) { ui(new WebListenerScaleRunnable(CommonWebView.this, height)); }
		@JavascriptInterface public void hideTitle() { ui(new WebListenerTRunnable(CommonWebView.this)); }
		@JavascriptInterface public void showTitle() { ui(new WebListenerURunnable(CommonWebView.this)); }
		@JavascriptInterface public void reload() { ui(new WebListenerVRunnable(CommonWebView.this)); }
		@JavascriptInterface public void close() { ui(new WebListenerWRunnable(CommonWebView.this)); }
		@JavascriptInterface public void back() { ui(new WebListenerXRunnable(CommonWebView.this)); }
		@JavascriptInterface public void showMessage(String message) { ui(new ListenerMessageRunnable(CommonWebView.this, message)); }

		@JavascriptInterface public void awardStart() { ui(new AwardARunnable(CommonWebView.this)); }
		@JavascriptInterface public void awardShown() { ui(new AwardFRunnable(CommonWebView.this)); }
		@JavascriptInterface public void awardHidden() { ui(new AwardGRunnable(CommonWebView.this)); }
		@JavascriptInterface public void awardOpened() { ui(new AwardJRunnable(CommonWebView.this)); }
		@JavascriptInterface public void awardClosed() { ui(new AwardKRunnable(CommonWebView.this)); }
		@JavascriptInterface public void awardFinished() { ui(new AwardLRunnable(CommonWebView.this)); }
		@JavascriptInterface public void awardMessage(String text) { ui(new AwardStringBRunnable(CommonWebView.this, text)); }
		@JavascriptInterface public void awardReceived(String text) { ui(new AwardStringCRunnable(CommonWebView.this, text)); }

		@JavascriptInterface public void loadAd(String adParams, String callbackName) { ui(new NativeAdLoadRunnable(CommonWebView.this, adParams, callbackName)); }
		@JavascriptInterface public void preloadAd(String adId) { ui(new NativeAdRunnable(CommonWebView.this, adId)); }
		@JavascriptInterface public void showAd(String adId, int x, int y, int width, int height) {
			ui(new NativeAdShowRunnable(CommonWebView.this, adId, x, y, width, height));
		}
		@JavascriptInterface public void openTask(String json) { ui(new TaskCenterRunnable(CommonWebView.this, json)); }
		@JavascriptInterface public void wxAuth(String appId, String appSecret, String scope, String redirectUrl) {
			ui(new WxAuthRunnable(CommonWebView.this, appId, appSecret, scope, redirectUrl));
		}
		/**
		 * Any exception from parsing or sharing is printed and dropped.
		 */
		@JavascriptInterface public void share(final String json) {
			ui(new Runnable() {
				@Override
				public void run() {
					try {
						CommonWebView.this.share(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		/**
		 * Runs on the main thread because it builds a dialog.
		 */
		@JavascriptInterface public void showReadTips(final String message) {
			ui(new Runnable() {
				@Override
				public void run() {
					CommonWebView.this.showReadTips(message);
				}
			});
		}

		/**
		 * Value-returning calls run on the bridge's own thread, since a posted Runnable cannot
		 * hand a result back; the award listener must answer from that thread. Each gives 0 when
		 * no award listener is set.
		 */
		@JavascriptInterface public int getRewardMode() { return onAwardListener != null ? onAwardListener.getRewardMode() : 0; }
		@JavascriptInterface public int getContinueReadMode() { return onAwardListener != null ? onAwardListener.getContinueReadMode() : 0; }
		@JavascriptInterface public int getPanelMode() { return onAwardListener != null ? onAwardListener.getPanelMode() : 0; }
		/**
		 * Both JSON getters give an empty string when no award listener is set.
		 */
		@JavascriptInterface public String getChapterJson(int bookId, int chapter) { return onAwardListener != null ? onAwardListener.buildChapterJson(bookId, chapter) : ""; }
		@JavascriptInterface public String getBookJson() { return onAwardListener != null ? onAwardListener.getBookJson() : ""; }
		@JavascriptInterface public void setExtraKey(final String key) {
			// The parameter is final so the anonymous Runnable can capture it; the listener check
			// happens when the Runnable runs, not when the page calls.
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.setExtraKey(key); } });
		}
		@JavascriptInterface public void reportProgress(final int pending, final int duration) {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onProgressChanged(pending, duration); } });
		}
		@JavascriptInterface public void rewardSettled(final int pending, final int duration, final String bookId) {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onRewardSettled(pending, duration, bookId); } });
		}
		@JavascriptInterface public void setConfig(final String config) {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onConfigReceived(config); } });
		}
		@JavascriptInterface public void setPageType(final String type) {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onPageTypeChanged(type); } });
		}
		@JavascriptInterface public void moveToBackground() {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onMoveToBackground(); } });
		}
		@JavascriptInterface public void moveToForeground() {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onMoveToForeground(); } });
		}
		@JavascriptInterface public void showRewardPanel() {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onShowRewardPanel(); } });
		}
		@JavascriptInterface public void scrollStopped() {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onScrollStopped(); } });
		}
		@JavascriptInterface public void pageHidden() {
			ui(new Runnable() { @Override public void run() { if (onAwardListener != null) onAwardListener.onPageHidden(); } });
		}

		@JavascriptInterface public void blockingStart() {
			ui(new Runnable() { @Override public void run() { if (iWebViewListener != null) iWebViewListener.onBlockingStart(); } });
		}
		@JavascriptInterface public void blockingEnd(final boolean ok) {
			ui(new Runnable() { @Override public void run() {
				// ok picks which of the two blocking-end methods runs.
				if (iWebViewListener == null) return;
				if (ok) iWebViewListener.onBlockingEndOk(); else iWebViewListener.onBlockingEnd();
			} });
		}
		@JavascriptInterface public void finishWithResult(final boolean ok) {
			ui(new Runnable() { @Override public void run() { if (iWebViewListener != null) iWebViewListener.finishWithResult(ok); } });
		}
		@JavascriptInterface public void closeRequested() {
			ui(new Runnable() { @Override public void run() { if (iWebViewListener != null) iWebViewListener.onCloseRequested(); } });
		}
		/**
		 * The token goes to the host unchanged; the host opens the chooser.
		 */
		@JavascriptInterface public void chooseImage(final String token) {
			ui(new Runnable() { @Override public void run() { if (iWebViewListener != null) iWebViewListener.openFileChooser(token); } });
		}
		@JavascriptInterface public void setIndex(final int index) {
			ui(new Runnable() { @Override public void run() { if (iWebViewListener != null) iWebViewListener.onIndexChanged(index); } });
		}

		/**
		 * Returns null to the page when no local-text listener is set; like the other getters, it
		 * runs on the bridge thread.
		 */
		@JavascriptInterface public String getPageContent(int position) { return localTxtListener != null ? localTxtListener.getPageContent(position) : null; }
		@JavascriptInterface public String loadContentJson() { return localTxtListener != null ? localTxtListener.loadContentJson() : null; }
		@JavascriptInterface public void setBookId(final int bookId) {
			ui(new Runnable() { @Override public void run() { if (uniqueIdListener != null) uniqueIdListener.onBookIdChanged(bookId); } });
		}
		@JavascriptInterface public void setPageProgress(final int index, final int offset) {
			ui(new Runnable() { @Override public void run() { if (uniqueIdListener != null) uniqueIdListener.onPageProgress(index, offset); } });
		}
		/**
		 * The three numbers are passed on unchanged to the unique id listener.
		 */
		@JavascriptInterface public void setPosition(final int index, final int offset, final int charOffset) {
			ui(new Runnable() { @Override public void run() { if (uniqueIdListener != null) uniqueIdListener.onPositionChanged(index, offset, charOffset); } });
		}
	}
}
