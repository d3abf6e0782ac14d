package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lekan.reader.R;

/** Opens ad and game pages: ad clicks go through HandleAdClick, web pages show in this screen. */
public class GameWebView extends Activity {
	private CommonWebView webView;

	/**
	 * Follows an ad click: the click position fills the url's __DOWN_X__ ... __UP_Y__ marks; an
	 * app link or a download goes to the system, a web page opens here with the title.
	 */
	public static void HandleAdClick(Activity activity, String url, String title, int downX, int downY, int upX, int upY,
			boolean external, Bundle extras) {
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		String target = url.replace("__DOWN_X__", String.valueOf(downX)).replace("__DOWN_Y__", String.valueOf(downY))
				.replace("__UP_X__", String.valueOf(upX)).replace("__UP_Y__", String.valueOf(upY));
		boolean web = target.startsWith("http://") || target.startsWith("https://");
		Intent intent;
		if (!web || external || target.toLowerCase().endsWith(".apk")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
		} else {
			intent = new Intent(activity, GameWebView.class);
			intent.putExtra("url", target);
			intent.putExtra("title", title);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		webView = (CommonWebView) findViewById(R.id.content_wv);
		webView.showProgressIn((SkinProgressBar) findViewById(R.id.webview_progress));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return CommonWebView.goBack(webView, keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
