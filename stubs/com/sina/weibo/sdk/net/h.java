// Stand-in for the Weibo SDK's request listener (com.sina.weibo.sdk.net.h): a(text) answered, a(error) failed.
package com.sina.weibo.sdk.net;

public interface h {
    void a(String response);
    void a(com.sina.weibo.sdk.b.c_2 error);
}
