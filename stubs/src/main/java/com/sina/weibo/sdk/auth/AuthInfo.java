// Stand-in for the Weibo SDK's AuthInfo (not served by any registry): the app key, redirect URL and scope of a sign-in, which no Weibo client here needs.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
