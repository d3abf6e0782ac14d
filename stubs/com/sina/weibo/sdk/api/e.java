// Stand-in for the Weibo SDK's message of text and picture (com.sina.weibo.sdk.api.e, obfuscated name kept).
package com.sina.weibo.sdk.api;

public class e {
    public TextObject a;
    public ImageObject b;
}
