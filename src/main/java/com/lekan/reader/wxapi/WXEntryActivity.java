package com.lekan.reader.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fenneLin.share.ShareManager;
import com.fenneLin.util.WeChatHelper;

/** The screen the WeChat app answers a share through (its SDK names it <package>.wxapi.WXEntryActivity). */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatHelper.handleIntent(this, getIntent(), ShareManager.getInstance());
		finish();
	}
}
