/*
 * Builds the pay-sign url with the application's secondaryPort as the product parameter and opens
 * it in SurveyWebView for a result.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

import com.fenneLin.application.MyApplication;

/**
 * Opens the pay page in a web view.
 */
final class SurveyOpenClickListener implements View.OnClickListener {
	final TextReader reader;

	SurveyOpenClickListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		String url = "https://api.reader.example/pay/pay_sign_item.html?item=1000" + "&product=" + MyApplication.secondaryPort;
		Intent i = new Intent(reader, SurveyWebView.class);
		i.putExtra("url", url);
		// Request code 216 lets the reader match the returned result to this page.
		reader.startActivityForResult(i, 216);
	}
}
