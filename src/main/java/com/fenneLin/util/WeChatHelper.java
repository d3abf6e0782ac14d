/*
 * Sends texts and web pages to WeChat through one shared SDK handle. Every public method first
 * calls register, which creates and registers the handle once under the class lock, so callers
 * need no set-up call of their own. sendText and sendWebPage wrap their content in a
 * WXMediaMessage, and send turns it into a request for a chat or for Moments.
 */
package com.fenneLin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fenneLin.share.ShareSession;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/** Sends texts and web pages to WeChat friends or Moments through the WeChat SDK. */
public final class WeChatHelper {
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Created by the first register call and shared by every method after it; register runs before
	 * each use, so the field is set by the time a method reads it.
	 */
	private static IWXAPI api;

	private WeChatHelper() {
	}

	public static synchronized void register(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
			api.registerApp(APP_ID);
		}
	}

	/** Hands WeChat's answer (the intent it starts our wxapi.WXEntryActivity with) to the handler. */
	public static boolean handleIntent(Context context, Intent intent, IWXAPIEventHandler handler) {
		register(context);
		return api.handleIntent(intent, handler);
	}

	public static boolean isWeChatInstalled(Context context) {
		register(context);
		return api.isWXAppInstalled();
	}

	public static boolean isTimelineSupported(Context context) {
		register(context);
		return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	public static boolean sendText(Context context, String text, boolean timeline) {
		WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
		message.description = text;
		return send(context, message, "text", timeline);
	}

	public static boolean sendWebPage(Context context, String url, String title, String description, Bitmap thumb, boolean timeline) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		if (thumb != null) {
			// The thumbnail is scaled to 120 pixels wide with the height kept in proportion, so a
			// 600x400 picture becomes 120x80. Math.max keeps a zero width from dividing by zero.
			Bitmap small = Bitmap.createScaledBitmap(thumb, 120, 120 * thumb.getHeight() / Math.max(1, thumb.getWidth()), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 85, out);
			message.thumbData = out.toByteArray();
		}
		return send(context, message, "webpage", timeline);
	}

	private static boolean send(Context context, WXMediaMessage message, String kind, boolean timeline) {
		register(context);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is a value that ShareSession builds from the kind, either "text" or
		// "webpage".
		req.transaction = ShareSession.transaction(kind);
		req.message = message;
		// With timeline set the request posts to Moments, otherwise to a chat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
