/*
 * Hosts the points mall page in a tab. The address comes from the "shopping_mall_url" setting,
 * falling back to DEFAULT_MALL_URL, and DOM storage is turned on for the page.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;
import com.lekan.reader.R;

/** The points mall tab: the mall's web page, where coins buy goods. */
public final class ShoppingMallFragment extends BaseFragment {
	static final String DEFAULT_MALL_URL = "https://mall.reader.example/";
	CommonWebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment returns rootView for the framework to attach.
		rootView = inflater.inflate(R.layout.webview, null);
		webView = (CommonWebView) rootView.findViewById(R.id.content_wv);
		webView.getSettings().setDomStorageEnabled(true);
		webView.showProgressIn((SkinProgressBar) rootView.findViewById(R.id.webview_progress));
		webView.loadUrl(Config.GetString("shopping_mall_url", DEFAULT_MALL_URL));
		return rootView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When CommonWebView.goBack returns true, the key counts as handled and the base fragment
		// never sees it.
		return CommonWebView.goBack(webView, keyCode) || super.onKeyDown(keyCode, event);
	}
}
