// Stand-in for the Weibo SDK's log (com.sina.weibo.sdk.d.i).
package com.sina.weibo.sdk.d;

import android.util.Log;

public class i {
    public static void c(String tag, String message) {
        Log.w(tag, message);
    }
}
