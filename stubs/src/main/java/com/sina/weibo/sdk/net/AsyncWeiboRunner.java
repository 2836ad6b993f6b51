// Stand-in for the Weibo SDK's AsyncWeiboRunner (not served by any registry): does not reach Weibo; answers from the parameters it is given, checking access_token against the setting biubiu.weibo.token.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    /**
     * Answers on the main thread after the caller returns: a token other than the set-up one gives
     * onWeiboException("invalid_access_token"); otherwise onComplete with the posted status as
     * JSON (text, and pic_size when a picture was given), which it also logs.
     */
    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod, final RequestListener listener) {
        Log.i("AsyncWeiboRunner", httpMethod + " " + url + " " + params.values.keySet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Weibo checks the token on its servers, but this stub accepts only the first
                // comma-separated value of biubiu.weibo.token, and an empty setting rejects every
                // token.
                String issued = System.getProperty("biubiu.weibo.token", "").split(",")[0];
                Object token = params.values.get("access_token");
                if (TextUtils.isEmpty(issued) || !issued.equals(token)) {
                    listener.onWeiboException(new WeiboException("invalid_access_token"));
                    return;
                }
                try {
                    JSONObject status = new JSONObject();
                    status.put("text", params.values.get("status"));
                    Object pic = params.values.get("pic");
                    if (pic instanceof Bitmap) {
                        status.put("pic_size", ((Bitmap) pic).getWidth() + "x" + ((Bitmap) pic).getHeight());
                    }
                    Log.i("AsyncWeiboRunner", "posted " + status);
                    listener.onComplete(status.toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
