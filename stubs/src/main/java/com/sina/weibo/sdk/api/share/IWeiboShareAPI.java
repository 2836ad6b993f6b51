// Stand-in for the Weibo SDK's IWeiboShareAPI (not served by any registry): no Weibo client; a share result is read from the intent that brings it back (extras weibo_resp_errcode, weibo_resp_errmsg).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IWeiboShareAPI {
    final String appKey;

    IWeiboShareAPI(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void registerApp() {
        Log.i("IWeiboShareAPI", "registerApp " + appKey);
    }

    /**
     * Hands the result an intent carries to the handler; an intent with no result is left alone
     * and gives false.
     */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra("weibo_resp_errcode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("weibo_resp_errcode", 0);
        response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
        handler.onResponse(response);
        return true;
    }
}
