/*
 * Receives the result of the Weibo login started by WeiboLoginClickListener. A valid token goes on
 * the application instance and is saved to the preferences file that TokenStore reads. No post is
 * sent from here. Sharing continues only when the send button is pressed again and finds the token
 * valid.
 */
package com.leo.biubiu.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.leo.biubiu.BuiBuiAplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

final class WeiboAuthCallback implements WeiboAuthListener {

    final ShareDialogController controller;
    
    WeiboAuthCallback(ShareDialogController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void onCancel() {
        
    }

    @Override
    public final void onComplete(Bundle values) {
        // The parsed token replaces the application-wide one even when its session is invalid, so
        // a failed login also overwrites any earlier token.
        BuiBuiAplication.getInstance().accessToken = Oauth2AccessToken.parseAccessToken(values);
        String phoneNum =  BuiBuiAplication.getInstance().accessToken.getPhoneNum();
        Log.i("XXXX", "onComplete1");
        if (BuiBuiAplication.getInstance().accessToken.isSessionValid()) {
            Log.i("XXXX", "onComplete2");
            Context context = controller.context;
            Oauth2AccessToken token = BuiBuiAplication.getInstance().accessToken;
            if (context != null && token != null) {  
                SharedPreferences pref = context.getSharedPreferences(
                        "com_weibo_sdk_android", Context.MODE_APPEND);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("uid", token.getUid());
                editor.putString("access_token", token.getToken());
                editor.putString("refresh_token", token.getRefreshToken());
                editor.putLong("expires_in", token.getExpiresTime());
                // commit writes synchronously, so the four keys are stored before this method
                // returns.
                editor.commit();
            }
        } else {
            String code = values.getString("code");
        }
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        Log.i("XXXX","e="+ e.getMessage());
    }

}
