/*
 * Shares text and images to Weibo through the Weibo SDK and reports the outcome to ShareManager.
 * onCreate picks a path: an SDK request action hands the incoming intent to the share API; type 1
 * runs an SSO login with the caller's app id and scope; type 0 either starts login or begins
 * sharing. Sharing may first shorten the intent's url through BookStoreManager, then shareContent
 * builds a text-only, a text-and-image, or an empty message, downloading the thumbnail first when
 * an imageUrl is given, and shareWeibo sends it with the stored token. The SDK reply arrives in
 * a(c_2), which updates the static responseHandled flag, sets the result and finishes.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.share.ShareManager;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class WBShareActivity extends BaseActivity implements HttpCallback, com.sina.weibo.sdk.api.a.e {

	/**
	 * Static, so its value is shared by every instance of this activity; onCreate resets it to
	 * false for types 0 and 1.
	 */
	public static boolean responseHandled = false;

	int shareType;

	com.sina.weibo.sdk.auth.b_2 accessToken;

	private com.sina.weibo.sdk.api.a.f shareApi = null;

	private com.sina.weibo.sdk.auth.a.g ssoHandler = null;

	private AuthInfo authInfo;

	String cachedUrl = null;

	/**
	 * Fixed download target for the thumbnail; onComplete reads the image back from this same
	 * path.
	 */
	final String thumbPath = StoragePaths.basePath+"/.iBook_tmp123/wb_share.jpg";

	private com.sina.weibo.sdk.net.h requestListener = new WeiboRequestListener(this);

	private static TextObject buildTextObject(String text) {
		TextObject textObject = new TextObject();
		textObject.g = text;
		return textObject;
	}

	/**
	 * Encodes the bitmap as JPEG at quality 85; if encoding fails the object is returned with no
	 * image bytes.
	 */
	private static ImageObject buildImageObject(Bitmap src) {
		ImageObject imageObject = new ImageObject();
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			src.compress(Bitmap.CompressFormat.JPEG, 85,
					baos);
			byte[] bitmapbytes = baos.toByteArray();
			imageObject.g = bitmapbytes;
		} catch (Exception e) {
			e.printStackTrace();
			com.sina.weibo.sdk.d.i.c("Weibo.ImageObject", "put thumb failed");
		} finally {
			try {
				if (baos != null) baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return imageObject;
	}

	private void shareWeibo(com.sina.weibo.sdk.api.e obj)
	{
		com.sina.weibo.sdk.api.a.i r = new com.sina.weibo.sdk.api.a.i();
		// A time-based string and the message go into the request, and the token is left empty
		// when no stored access token exists.
		r.a = String.valueOf(System.currentTimeMillis());
		r.c = obj;
		String appKey = "YOUR_WEIBO_APP_KEY";
		String scope = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,invitation_write";
		AuthInfo authInfo = new AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html", scope);
		final com.sina.weibo.sdk.auth.b_2 accessToken = com.sina.weibo.sdk.auth.a.a_2.a(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.c();
		}
		shareApi.a(this, r, authInfo, token, new WeiboShareAuthListener(this));
	}

	private void setResponseHandled(boolean handled) {
		synchronized(this) {
			responseHandled = handled;
		}
	}

	/**
	 * A non-empty url argument, such as a shortened link, wins over the intent's url extra.
	 */
	void shareContent(String url)
	{
		boolean isText = getIntent().getBooleanExtra("istext", false);
        boolean isWebpage = getIntent().getBooleanExtra("iswebpage", false);
        
        String parsedUrl=common.lang.util.text.StringUtil.isEmpty(url)?getIntent().getStringExtra("url"):url;
        com.sina.weibo.sdk.api.e weiboMessage = new com.sina.weibo.sdk.api.e();
        if(isText){
		    	    String wbContent = getIntent().getStringExtra("wbcontent");
		        // wbcontent is used as a format string, so with a url present it needs a specifier
		        // to take it, for example "Read this %s".
		        wbContent = (common.lang.util.text.StringUtil.isNotEmpty(parsedUrl)?String.format(wbContent, parsedUrl):wbContent);
		        weiboMessage.a = buildTextObject(wbContent);
		}else if(isWebpage){
			// Budget is 2000 characters when shareApi.a() is true, else 140; with 140 and a
			// 30-character url, a 150-character desc exceeds 110 and is cut to 107 characters plus
			// "..." so the text totals 140.
			int wbContentLen=this.shareApi.a()?2000:140;
			String desc=getIntent().getStringExtra("desc");
			String urlPart=parsedUrl==null?"":parsedUrl;
			if(common.lang.util.text.StringUtil.isNotEmpty(desc)&&desc.length()>wbContentLen-urlPart.length()){
				desc=desc.substring(0, Math.max(0, wbContentLen-urlPart.length()-3))+"...";	
			}
			weiboMessage.a = buildTextObject(desc+urlPart);
			// With an imageUrl the send is deferred: the image is downloaded to thumbPath as
			// request 202 with the message as extra, and onComplete finishes the share.
			if(getIntent().hasExtra("imageUrl")){
				String  imgUrl=getIntent().getStringExtra("imageUrl");
				HttpRequest request=new HttpRequest(202,
						imgUrl,
						HttpMethod.METHOD_GET, this, weiboMessage);
				request.setSavePath(thumbPath);
				HttpManager2.getInstance().execute(request);
				return;
			}
			else
			{
				Bitmap bm=(Bitmap)getIntent().getParcelableExtra("thumb");
				if(bm!=null)
					weiboMessage.b = buildImageObject(bm);
			}
		}

        // Reached with no text or image set when neither istext nor iswebpage is given.
        shareWeibo(weiboMessage);
	}
	
	/**
	 * Shortening happens only for a non-empty url, which is URL-encoded first; ShortUrlCallback
	 * gets the original url to carry on.
	 */
	final void shareFromIntentUrl(){
		final String url=getIntent().getStringExtra("url");
		if(common.lang.util.text.StringUtil.isNotEmpty(url))
			BookStoreManager.getInstance().fetchShortUrl(URLEncoder.encode(url), new ShortUrlCallback(this, url));
		else
			shareContent((String)null);
	}

	Runnable finishRunnable=new WeiboShareCancelRunnable(this);

	@Override
	public final void a(com.sina.weibo.sdk.api.a.c_2 base) {

		AppLogger.log(">>>>>>>>>>>>>>WBShareActivity onResponse");
		// Every branch, including unknown codes, ends in finish(); for code 1 a handled flag
		// notifies cancellation and drops the pending finishRunnable, otherwise finishRunnable is
		// posted 3200 ms later.
		switch (base.b) {
		case 1:
			if (responseHandled) {
				ShareManager.getInstance().notifyCancelled();
				getWindow().getDecorView().removeCallbacks(finishRunnable);
				setResponseHandled(true);
			}
			else {
				getWindow().getDecorView().postDelayed(finishRunnable, 3200);
			}
			break;
		case 0:
			// Code 0 is the only path that sets RESULT_OK, replacing the RESULT_CANCELED that
			// onCreate sets by default.
			Toast.makeText(this, "微博分享成功", Toast.LENGTH_SHORT).show();
			ShareManager.getInstance().onShareSuccess();
			setResult(RESULT_OK);
			setResponseHandled(true);
			break;
		case 2:
			Toast.makeText(this, "微博分享失败", Toast.LENGTH_SHORT).show();
			setResponseHandled(true);
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the SSO flow started in onCreate can finish; ssoHandler exists only for
		// types 0 and 1.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

	@Override
	public void onComplete(int reqId, int stat, Object obj, Object extra) {
		// Request 202 is the thumbnail download; the share goes out even if the saved file cannot
		// be decoded, just without an image.
		if(reqId==202){
			com.sina.weibo.sdk.api.e weiboMessage=(com.sina.weibo.sdk.api.e)extra;
			Bitmap bm=DisplayUtil.decodeBitmap(new File(thumbPath));
			if(bm!=null)
				weiboMessage.b = buildImageObject(bm);
			shareWeibo(weiboMessage);
		}
	}

	@Override
	public void onUpdate(int arg0, int arg1, int arg2, Object arg3) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.log(">>>>>>>>>>>>>>WBShareActivity onCreate");
		// The SDK action check comes first; only intents without it read the type extra.
		if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equalsIgnoreCase(this.getIntent().getAction())) {
			shareApi = com.sina.weibo.sdk.api.a.l.a(this, "YOUR_WEIBO_APP_KEY");
			shareApi.b();
			shareApi.a(getIntent(), this);
		}
		else {
			shareType = this.getIntent().getIntExtra("type", 0);
			setResponseHandled(false);
			if (1 == shareType) {
				String appKey = this.getIntent().getStringExtra("appid");
				String scope = this.getIntent().getStringExtra("scope");
				// For the app's own key, stored credentials are handled through a_2.b before the
				// new login starts.
				if (appKey.equalsIgnoreCase("YOUR_WEIBO_APP_KEY")) {
					com.sina.weibo.sdk.auth.a.a_2.b(this);
				}
				authInfo = new AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html", scope);
				ssoHandler = new com.sina.weibo.sdk.auth.a.g(this, authInfo);
				ssoHandler.a(new WeiboAuthCallback(this));
			} else if (shareType == 0) {
				shareApi = com.sina.weibo.sdk.api.a.l.a(this, "YOUR_WEIBO_APP_KEY");
				shareApi.b();
				String appKey = "YOUR_WEIBO_APP_KEY";
				String scope = "email,direct_messages_read,direct_messages_write,"
		                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		                + "follow_app_official_microblog,invitation_write";
				authInfo = new AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html", scope);
				ssoHandler = new com.sina.weibo.sdk.auth.a.g(this, authInfo);

				// On a fresh start, the stored token decides between starting login and sharing
				// right away.
				if (savedInstanceState == null) {
					accessToken = com.sina.weibo.sdk.auth.a.a_2.a(this);
					if (!accessToken.a())
						ssoHandler.a(new WeiboAuthCallback(this));
					else {
						shareFromIntentUrl();
					}
				}
				else {
					if (savedInstanceState == null) {
						shareApi.a(getIntent(), this);
					}
				}
			}
		}
		
		// Default result, so leaving without a success response reports cancellation.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Depends on shareApi, which onCreate creates only on the SDK-action path or for type 0.
		shareApi.a(intent, this);
		AppLogger.log(">>>>>>>>>>>>>>WBShareActivity onNewIntent");	
	}
}
