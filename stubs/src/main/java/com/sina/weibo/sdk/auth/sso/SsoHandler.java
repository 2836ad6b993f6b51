// Stand-in for the Weibo SDK's SsoHandler (not served by any registry): no Weibo client; the token a sign-in yields comes from the setting -Dbiubiu.weibo.token=access_token[,uid[,expires_in_seconds]].
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    /**
     * Hands the listener the set-up token as the Bundle Oauth2AccessToken.parseAccessToken reads,
     * or onCancel when no token is set up.
     */
    public void authorize(WeiboAuthListener listener) {
        String setting = System.getProperty("biubiu.weibo.token", "");
        Log.i("SsoHandler", "authorize from " + activity.getClass().getSimpleName() + ", token set up: " + !TextUtils.isEmpty(setting));
        if (TextUtils.isEmpty(setting)) {
            listener.onCancel();
            return;
        }
        String[] parts = setting.split(",");
        Bundle values = new Bundle();
        values.putString("access_token", parts[0]);
        values.putString("uid", parts.length > 1 ? parts[1] : "");
        values.putString("expires_in", parts.length > 2 ? parts[2] : "86400");
        listener.onComplete(values);
    }

    /**
     * authorize answers at once without starting a Weibo client activity, so no result comes back
     * this way.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
