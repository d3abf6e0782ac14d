package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;
import com.fenneLin.views.BaseWebChromeClient;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;
import com.lekan.reader.R;

/** The points mall tab: the mall's web page, where coins buy goods. */
public final class ShoppingMallFragment extends BaseFragment {
	static final String DEFAULT_MALL_URL = "https://mall.reader.example/";
	CommonWebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.webview, null);
		final SkinProgressBar progressBar = (SkinProgressBar) rootView.findViewById(R.id.webview_progress);
		webView = (CommonWebView) rootView.findViewById(R.id.content_wv);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new BaseWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webView.loadUrl(Config.GetString("shopping_mall_url", DEFAULT_MALL_URL));
		return rootView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
