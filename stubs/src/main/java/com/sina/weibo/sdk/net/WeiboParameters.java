// Stand-in for the Weibo SDK's WeiboParameters (not served by any registry): the named values of a Weibo request.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class WeiboParameters {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * Unlike the SDK's class, this ignores the app key.
     */
    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Bitmap value) {
        values.put(key, value);
    }
}
