/*
 * Posts the Weibo status once the snapshot bitmap has loaded, uploading the image with the user's
 * text through the SDK's async runner. Results go to WeiboShareListener. A failed image load only
 * shows a failure toast.
 */
package com.leo.biubiu.share;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.leo.imageloader.listener.ImageLoadListener;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import android.text.TextUtils;

final class WeiboShareImageCallback implements ImageLoadListener {

    final WeiboLoginClickListener parent;
    
    WeiboShareImageCallback(WeiboLoginClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onLoadFailed(View view) {
        Toast.makeText(parent.controller.context, R.string.video_shere_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onLoadStarted(View view) {
        
    }

    @Override
    public final void onLoadComplete(View view, Bitmap bitmap) {
        // The share URL is joined straight onto the typed text with no separator, so typed "Nice"
        // is followed directly by the URL.
        String comment = parent.commentInput.getText().toString()+parent.shareUrl;
        String longitude = "";
        String latitude = "";
        RequestListener requestListener = new WeiboShareListener(parent.controller);
        final String APPKEY = "YOUR_WEIBO_APP_KEY";
        final String url = "https://api.weibo.com/2/statuses/upload.json";
        final String httpMethod = "POST";
            /*
             * 有图片的时候 调用该接口
             */
            WeiboParameters params = new WeiboParameters(APPKEY);
            params.put("status", comment);
            // longitude and latitude are empty here, so long and lat are never sent.
            if (!TextUtils.isEmpty(longitude))
                params.put("long", longitude);
            if (!TextUtils.isEmpty(latitude))
                params.put("lat", latitude);

            // The bitmap itself goes in the pic parameter, which makes this an image-upload
            // request.
            params.put("pic", bitmap);
            
            // Only the token test can fail, since url, params, httpMethod and requestListener are
            // all set above. With no token, nothing is sent and no toast appears.
            if (BuiBuiAplication.getInstance().accessToken != null && !TextUtils.isEmpty(url) && params != null && !TextUtils.isEmpty(httpMethod) && requestListener != null) {
                /*
                 * 请求参数中增加token
                 */
                params.put("access_token", BuiBuiAplication.getInstance().accessToken.getToken());
                /*
                 * 请求服务器
                 */
                new AsyncWeiboRunner(parent.controller.context).requestAsync(url, params, httpMethod, requestListener);
            }
    }
}
