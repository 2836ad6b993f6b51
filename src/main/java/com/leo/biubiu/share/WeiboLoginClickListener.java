/*
 * Handles the send button of the Weibo compose dialog. Without a valid token, it starts single
 * sign-on and does not dismiss the dialog. With one, it loads the snapshot and hands off to
 * WeiboShareImageCallback. That callback reads this object's comment input, share URL and
 * controller to build the post.
 */
package com.leo.biubiu.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.BuiBuiAplication;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

final class WeiboLoginClickListener implements DialogInterface.OnClickListener {

    final ShareDialogController controller;
    
    final String imageUrl;
    
    final EditText commentInput;
    
    final Context context;
    
    final String shareUrl;
    
    WeiboLoginClickListener(ShareDialogController controller, String imageUrl, Context context, String shareUrl, EditText commentInput) {
        this.controller = controller;
        this.imageUrl = imageUrl;
        this.context = context;
        this.shareUrl = shareUrl;
        this.commentInput = commentInput;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.i("XXXX", "BuiBuiAplication.getInstance().mAccessToken="
                + (BuiBuiAplication.getInstance().accessToken != null));
        // A missing token and an expired session both lead to login.
        if (BuiBuiAplication.getInstance().accessToken == null
                || (!BuiBuiAplication.getInstance().accessToken
                        .isSessionValid())) {
            // 创建微博实例
            if (controller.context instanceof Activity) {
                // AuthInfo and SsoHandler need an Activity, so both are rebuilt only when the
                // controller's context is one. Otherwise a handler left on the application from an
                // earlier click is reused, and if there is none, the click does nothing.
                BuiBuiAplication.getInstance().authInfo = new AuthInfo(
                        (Activity) controller.context, "YOUR_WEIBO_APP_KEY",
                        "http://callback.example/weibo",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                BuiBuiAplication.getInstance().ssoHandler = new SsoHandler(
                        (Activity) controller.context,
                        BuiBuiAplication.getInstance().authInfo);
            }
            if (BuiBuiAplication.getInstance().ssoHandler != null) {
                BuiBuiAplication.getInstance().ssoHandler
                        .authorize(new WeiboAuthCallback(controller));
            }
        } else {
            // The post is built when the image arrives. The dialog is dismissed at once, before
            // the comment text is read.
            ImageLoader.getInstance().loadImage(imageUrl, new WeiboShareImageCallback(this));
            dialog.dismiss();
        }
    }

}
