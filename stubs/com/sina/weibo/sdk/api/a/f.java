// Stand-in for the Weibo SDK's share interface (com.sina.weibo.sdk.api.a.f).
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

public interface f {
    /** Whether the Weibo app that takes long texts is there. */
    boolean a();
    /** Registers the app key. */
    boolean b();
    /** Hands a response carried by an intent to the handler; false when the intent has none. */
    boolean a(Intent intent, e handler);
    /** Sends the request. */
    boolean a(Activity activity, i request, AuthInfo authInfo, String token, com.sina.weibo.sdk.auth.c_2 listener);
}
