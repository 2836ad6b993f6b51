/*
 * Opens the uploader's profile screen when a row's nickname is tapped. It builds the same intent
 * as the avatar listener: userId, avatar and nickname under the AppConstants keys.
 */
package com.leo.biubiu.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.accountFeature.OtherAccountInfoActivity;
import com.leo.biubiu.data.VideoInfo;

final class NicknameClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final VideoInfo video;

    NicknameClickListener(final VideoListAdapter adapter, final VideoInfo video)
    {
        this.adapter = adapter;
        this.video = video;
    }

    public final void onClick(final View v)
    {
        // adapter.context must be an Activity, or this cast throws ClassCastException.
        final Intent accountInfo = new Intent((Activity) adapter.context,
                OtherAccountInfoActivity.class);
        accountInfo.putExtra(AppConstants.sessionIdKey, video.userId);
        accountInfo.putExtra(AppConstants.avatarKey, video.avatar);
        accountInfo.putExtra(AppConstants.nicknameKey, video.nickname);
        ((Activity) adapter.context).startActivity(accountInfo);
    }
}
