// Stand-in for the Weibo SDK's response handler (com.sina.weibo.sdk.api.a.e).
package com.sina.weibo.sdk.api.a;

public interface e {
    void a(c_2 response);
}
