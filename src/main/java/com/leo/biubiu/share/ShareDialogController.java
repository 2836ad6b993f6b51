/*
 * Shows the share sheet for one video and wires its three buttons and dialog events to listener
 * objects in this package, which read fields back from here. showShareDialog stores the context
 * that those listeners later use for toasts and preferences, so it must run before any of them
 * fire. reportCancel is the shared flag that decides how a dismiss is reported.
 */
package com.leo.biubiu.share;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;

import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.dialog.ShareDialog;

public final class ShareDialogController {
    
    Context context;
    
    ShareCallback listener;

    protected final String apiBaseUrl = "https://api.weibo.com/2";
    
    protected final String httpMethod = "POST";
    
    private final String statusesUrl = apiBaseUrl + "/statuses";
    
    /**
     * Starts true. The WeChat listeners clear it just before dismissing, and ShareDismissListener
     * sets it back to true after reporting.
     */
    boolean reportCancel = true;
    
    public ShareDialogController() {
    }
    
    public final void showShareDialog(Context context, VideoInfo videoInfo) {
        this.context = context;
        // The video id fills the single %s placeholder of the share link.
        String shareUrl = String.format("http://share.videoapp.example/share?video=%s", videoInfo.id);
        ShareDialog shareDialog = new ShareDialog(context);
        // In portrait the sheet sits at the bottom of the window; in any other orientation it is
        // centred.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        } else {
            shareDialog.getWindow().setGravity(Gravity.CENTER);
        }
        shareDialog.setOnDismissListener(new ShareDismissListener(this));
        shareDialog.setOnShowListener(new ShareShowListener(this));
        shareDialog.setFirstListener(new WeChatSessionShareListener(this, context, shareUrl, videoInfo));
        shareDialog.setSecondListener(new WeChatTimelineShareListener(this, context, shareUrl, videoInfo));
        shareDialog.setThirdListener(new WeiboShareClickListener(this, context, shareUrl, videoInfo));
        shareDialog.show();
    }
    
    
    public final void setListener(ShareCallback listener) {
        this.listener = listener;
    }
}
