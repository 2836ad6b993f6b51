/*
 * Handles the third share-sheet button by opening a Weibo compose dialog for the video and then
 * closing the share sheet. The compose dialog is prefilled with text and shows the snapshot once
 * it loads. Its input box goes to WeiboLoginClickListener, which posts when send is pressed.
 */
package com.leo.biubiu.share;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.R;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.dialog.SendDialog;

final class WeiboShareClickListener implements DialogInterface.OnClickListener {

    final ShareDialogController controller;
    
    final String shareUrl;
    
    final Context context;
    
    final VideoInfo videoInfo;
    
    WeiboShareClickListener(ShareDialogController controller, Context context, String shareUrl, VideoInfo videoInfo) {
        this.controller = controller;
        this.context = context;
        this.shareUrl = shareUrl;
        this.videoInfo = videoInfo;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SendDialog dialogWeibo = new SendDialog(context);
        ImageView imageView = dialogWeibo.getSnapshotView();
        EditText editText = dialogWeibo.getMessageInput();
        // The text is the share description followed by the title in curly quotes, with no space
        // between. For example, "Check out" and "Sunset" give "Check out“Sunset”".
        editText.setText(context.getString(R.string.video_share_description)+"“"+videoInfo.title+"”");
        // Moving the cursor to the end lets the user add to the prefilled text.
        editText.setSelection(editText.getText().toString().length());
        editText.addTextChangedListener(new ShareTextWatcher(controller));
        ImageLoader.getInstance().loadImage(videoInfo.snapshotUrl, new ShareImageCallback(controller, imageView));
        // The share link is passed as shareUrl, and it is appended after the user's text when
        // sending.
        dialogWeibo.setSendListener(new WeiboLoginClickListener(controller, videoInfo.snapshotUrl, context, shareUrl, editText));
        dialogWeibo.show();
        // reportCancel is still true here, so the listener gets onCancelled even though the
        // compose dialog stays open.
        dialog.dismiss();
    }

}
