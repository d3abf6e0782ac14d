// Stand-in for the Weibo SDK's send-message request (com.sina.weibo.sdk.api.a.i): a is the transaction, c the message.
package com.sina.weibo.sdk.api.a;

public class i {
    public String a;
    public com.sina.weibo.sdk.api.e c;
}
