// Stand-in for the WeChat SDK's IWXAPI (not served by any registry): WeChat is "supported" when its package (com.tencent.mm) is installed; sendReq hands nothing to WeChat, it keeps the last request for a run to read (IWXAPI.lastRequest()).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class IWXAPI {
    private static SendMessageToWX.Req lastRequest;

    final Context context;
    final String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static SendMessageToWX.Req lastRequest() {
        return lastRequest;
    }

    /**
     * This stub only logs, whereas the SDK registers the app id with WeChat and returns a boolean.
     */
    public void registerApp(String appId) {
        Log.i("IWXAPI", "registerApp " + appId);
    }

    public boolean isWXAppSupportAPI() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void sendReq(SendMessageToWX.Req req) {
        Log.i("IWXAPI", "sendReq appId=" + appId + " transaction=" + req.transaction + " scene=" + req.scene
                + " url=" + req.message.mediaObject.webpageUrl + " title=" + req.message.title);
        lastRequest = req;
    }
}
