/*
 * Reports the result of the Weibo upload with a toast. When the error message names a bad token,
 * it empties the stored login and rebuilds the application token from the emptied file.
 */
package com.leo.biubiu.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.util.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

final class WeiboShareListener implements RequestListener {

    final ShareDialogController controller;
    
    WeiboShareListener(ShareDialogController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void onComplete(String response) {
        Toast.makeText(controller.context, R.string.video_shere_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        Toast.makeText(controller.context, R.string.video_shere_fail, Toast.LENGTH_SHORT).show();
        Logger.info("onWeiboException", "ex="+e.getMessage());
        // A message containing either marker clears the file first. loadToken then reads only
        // defaults: empty strings and an expiry of 0, or null when the context is null.
        if (e.getMessage().contains("invalid_access_token") || e.getMessage().contains("21332")) {
            Context context = controller.context;
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.commit();
            }
            BuiBuiAplication.getInstance().accessToken = TokenStore.loadToken(controller.context);
        }
    }

}
