// Stand-in for the Weibo SDK's token store (com.sina.weibo.sdk.auth.a.a_2): a(ctx) reads, a(ctx, token) writes,
// b(ctx) clears; kept in SharedPreferences.
package com.sina.weibo.sdk.auth.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.b_2;

public class a_2 {
    private static final String PREFS = "com_weibo_sdk_android";

    public static b_2 a(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        b_2 t = new b_2();
        t.token = p.getString("access_token", "");
        t.uid = p.getString("uid", "");
        t.expiresTime = p.getLong("expires_in", 0);
        return t;
    }

    public static void a(Context context, b_2 token) {
        if (context == null || token == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.token).putString("uid", token.uid)
                .putLong("expires_in", token.expiresTime).apply();
    }

    public static void b(Context context) {
        if (context == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
