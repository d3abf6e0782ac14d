// Stand-in for the Weibo SDK's response to a request (com.sina.weibo.sdk.api.a.c_2): a is the transaction, b the code
// (0 sent, 1 cancelled, 2 failed), c the message.
package com.sina.weibo.sdk.api.a;

public class c_2 {
    public String a;
    public int b;
    public String c;
}
