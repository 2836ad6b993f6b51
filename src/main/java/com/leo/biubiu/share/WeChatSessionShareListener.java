/*
 * Handles the first share-sheet button, which sends the video to a WeChat chat. The click only
 * starts the work: it loads the snapshot image. WeChatWebShareCallback then builds and sends the
 * message once the image arrives, after the sheet has already closed.
 */
package com.leo.biubiu.share;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.sdk.SdkWrapper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

final class WeChatSessionShareListener implements DialogInterface.OnClickListener {

    final ShareDialogController controller;
    
    final String shareUrl;
    
    final Context context;
    
    final VideoInfo videoInfo;
    
    WeChatSessionShareListener(ShareDialogController controller, Context context, String shareUrl, VideoInfo videoInfo) {
        this.controller = controller;
        this.context = context;
        this.shareUrl = shareUrl;
        this.videoInfo = videoInfo;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
        // When WeChat is missing or cannot take the request, only a toast appears. reportCancel
        // stays true, so the dismiss below reports onCancelled.
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(context, R.string.weixin_unspport_hint, Toast.LENGTH_SHORT).show();
        } else {
            // The event is recorded only when a send is attempted, not when the support check
            // fails.
            SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "share", "share");
            // WeChatWebShareCallback copies this session scene into the request, which sends it to
            // a chat rather than the timeline.
            ImageLoader.getInstance().loadImage(videoInfo.snapshotUrl, new WeChatWebShareCallback(controller, shareUrl, videoInfo.title, context.getString(R.string.video_share_description), SendMessageToWX.Req.WXSceneSession));
            // Cleared before the dismiss below so that ShareDismissListener reports onDismissed.
            // That report means a send began, not that it finished.
            controller.reportCancel = false;
        }
        dialog.dismiss();
    }

}
