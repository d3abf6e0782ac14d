// Stand-in for the Weibo SDK's sign-in listener (com.sina.weibo.sdk.auth.c_2): a() cancelled, a(error) failed,
// a(values) signed in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface c_2 {
    void a();
    void a(com.sina.weibo.sdk.b.c_2 error);
    void a(Bundle values);
}
