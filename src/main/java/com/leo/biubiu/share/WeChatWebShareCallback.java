/*
 * Turns a loaded snapshot into a WeChat webpage message and sends it to the scene chosen by the
 * button that started the load. It runs after the share sheet has closed. It takes its toast
 * context from the controller and reaches the API through the application instance.
 */
package com.leo.biubiu.share;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.leo.imageloader.listener.ImageLoadListener;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

final class WeChatWebShareCallback implements ImageLoadListener {

    final String shareUrl;
    
    final String title;
    
    final String description;
    
    final int scene;
    
    final ShareDialogController controller;
    
    WeChatWebShareCallback(ShareDialogController controller, String shareUrl, String title, String description, int scene) {
        this.controller = controller;
        this.shareUrl = shareUrl;
        this.title = title;
        this.description = description;
        this.scene = scene;
    }
    
    @Override
    public final void onLoadFailed(View view) {
        // A failed load only shows a toast. Nothing is sent, and the controller's callback hears
        // nothing further.
        Toast.makeText(controller.context, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onLoadStarted(View view) {
        
    }

    @Override
    public final void onLoadComplete(View view, Bitmap bitmap) {
        WXWebpageObject webpVideo = new WXWebpageObject();
        webpVideo.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpVideo);
        msg.title = title;
        msg.description = description;
        // The thumbnail is always forced to 144 by 96. A 1280 by 720 snapshot, with a ratio of
        // about 1.78, is squeezed to a ratio of 1.5.
        Bitmap thumb = Bitmap.createScaledBitmap(
                bitmap, 144, 96, true);
        if(thumb != null) {
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the current millisecond clock, so sends in different
        // milliseconds get distinct tags.
        req.transaction = "webpage"== null ? String.valueOf(System.currentTimeMillis()) : "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        IWXAPI api = WXAPIFactory.createWXAPI(BuiBuiAplication.getInstance(), "YOUR_WEIXIN_APP_ID");
        api.sendReq(req);
        // The scaled copy is recycled only after sendReq, because thumbData was built from it
        // first.
        if(thumb != null) {
            thumb.recycle();
        }
    }

}
