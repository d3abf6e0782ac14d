package com.fenneLin.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.Config;
import com.fenneLin.syn.InforSyn;

/**
 * Routes what a push message asks for (a web page or a screen) and keeps the alias that binds this
 * device's pushes to the signed-in account (or to the device when signed out).
 */
public final class PushRouter {
	private static final PushRouter instance = new PushRouter();
	private static Context appContext;
	private String alias = "";

	public static PushRouter getInstance() {
		return instance;
	}

	public final void init(Context context) {
		appContext = context.getApplicationContext();
		alias = Config.GetString("push_alias", "");
	}

	/** Binds pushes to the current account after a sign-in or sign-out. */
	public final void register(Context context) {
		String newAlias = InforSyn.getInstance().isLogin(context)
				? "user_" + InforSyn.getInstance().getUser().getUserId() : "";
		if (!newAlias.equals(alias)) {
			alias = newAlias;
			Config.PutString("push_alias", alias);
		}
	}

	/** Web pages open in the app's web view; other schemes go to whatever app handles them. */
	public static void openUrl(String url) {
		Intent intent;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			intent = new Intent(appContext, SurveyWebView.class);
			intent.putExtra("url", url);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/** action names one of the app's activities, by class name or by its short name. */
	public static void openActivity(String action) {
		String className = action.indexOf('.') >= 0 ? action : "com.fenneLin.activityComm." + action;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(appContext.getPackageName(), className));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}
}
