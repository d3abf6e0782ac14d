// Stand-in for the WeChat SDK's text content (com.tencent.mm.opensdk.modelmsg.WXTextObject).
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
