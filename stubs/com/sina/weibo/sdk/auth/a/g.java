// Stand-in for the Weibo SDK's sign-in handler (com.sina.weibo.sdk.auth.a.g). No Weibo service exists here: a(listener)
// signs in a local account (a token for this device, valid a day) and answers the listener.
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;

public class g {
    private final Activity activity;
    private final AuthInfo authInfo;

    public g(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void a(final com.sina.weibo.sdk.auth.c_2 listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Bundle values = new Bundle();
        values.putString("uid", "local-" + (device == null ? "device" : device));
        values.putString("access_token", authInfo.appKey + "." + Long.toHexString(System.currentTimeMillis()));
        values.putString("expires_in", "86400");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(values);
            }
        });
    }

    /** Results of the Weibo app's sign-in screen; the local sign-in opens none, so none come. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
