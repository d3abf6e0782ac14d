/*
 * Opens the points mall page in a full-screen activity with JavaScript on, passing the reader's
 * night mode to the page. pageTitle and pageUrl feed onCreate and are package-visible and
 * overridable, so a subclass can show a different page on the same layout.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.views.BaseWebViewClient;
import com.fenneLin.views.CommonWebView;
import com.lekan.reader.R;

/** The points mall's web page, from the app's server; links stay in the page, back goes back through them. */
public class ShoppingMallWebView extends BaseActivity implements View.OnClickListener {
	WebView webView;

	String pageTitle() {
		return "积分商城";
	}

	String pageUrl() {
		return "http://m.reader.example/mall/";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_web);
		((TextView) findViewById(R.id.setting_title_tv)).setText(pageTitle());
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.personal_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// BaseWebViewClient is set as the client, so navigation goes through it.
		webView.setWebViewClient(new BaseWebViewClient());
		// Appends the night mode setting as the "nightmode" query parameter, in its text form.
		webView.loadUrl(pageUrl() + "?nightmode=" + Config.ReaderSec.iNightmode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return CommonWebView.goBack(webView, keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
