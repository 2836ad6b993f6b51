// Stand-in for the WeChat SDK's WXWebpageObject (not served by any registry): the link a shared message points at.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
