// Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry): a shared message with its title, text and thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
