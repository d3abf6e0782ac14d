// Stand-in for the Weibo SDK's share entry (com.sina.weibo.sdk.api.a.l). There is no Weibo app here: the stand-in
// keeps each sent request (requests) and answers the sending activity with the code nextCode
// (0 sent, 1 cancelled, 2 failed) as the Weibo app would on returning.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo app is never reported here, whereas the real SDK checks for an installed Weibo app.
 */
public class l {
    public static final String EXTRA_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    public static final List<i> requests = new ArrayList<i>();
    public static int nextCode = 0;

    public static f a(Context context, final String appKey) {
        return new f() {
            boolean registered;

            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean b() {
                registered = appKey != null;
                return registered;
            }

            @Override
            public boolean a(Intent intent, e handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_CODE)) return false;
                c_2 response = new c_2();
                response.a = intent.getStringExtra(EXTRA_TRANSACTION);
                response.b = intent.getIntExtra(EXTRA_CODE, 2);
                handler.a(response);
                return true;
            }

            @Override
            public boolean a(final Activity activity, final i request, AuthInfo authInfo, String token, com.sina.weibo.sdk.auth.c_2 listener) {
                if (!registered || request == null || request.c == null) return false;
                requests.add(request);
                final int code = nextCode;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a sending activity that implements e hears the answer, and any
                        // other sender gets none.
                        if (activity instanceof e) {
                            Intent answer = new Intent();
                            answer.putExtra(EXTRA_CODE, code);
                            answer.putExtra(EXTRA_TRANSACTION, request.a);
                            a(answer, (e) activity);
                        }
                    }
                });
                return true;
            }
        };
    }
}
