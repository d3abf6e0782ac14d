// Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.auth.b_2): a(Bundle) parses one, a() says whether it
// is valid, c() gives the token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class b_2 {
    public String token = "";
    public String uid = "";
    public long expiresTime;

    public static b_2 a(Bundle values) {
        b_2 t = new b_2();
        if (values != null) {
            t.token = values.getString("access_token", "");
            t.uid = values.getString("uid", "");
            try {
                long seconds = Long.parseLong(values.getString("expires_in", "0"));
                t.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String c() {
        return token;
    }
}
