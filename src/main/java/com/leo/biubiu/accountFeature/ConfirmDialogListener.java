/*
 * Dialog click handler bound to one list position: it dismisses the release screen's delete
 * dialog, then asks ApiClient to remove the video at that position by its id, with
 * MyReleaseDeleteCallback receiving the reply.
 */
package com.leo.biubiu.accountFeature;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final MyRleaseActivity activity;
    final int position;

    ConfirmDialogListener(MyRleaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteDialog.dismiss();
        ApiClient.getInstance().removeVideo(new MyReleaseDeleteCallback(activity, position), ((com.leo.biubiu.data.VideoInfo) activity.videoList.get(position)).id);
    }
}
