/*
 * Opens the profile screen for the author of one row in a VideoListAdapter: on click it reads the
 * VideoInfo at the stored position and starts OtherAccountInfoActivity with that item's user id,
 * avatar and nickname as extras.
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.data.VideoInfo;

final class AuthorClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int position;

    AuthorClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        String userId = ((VideoInfo) adapter.items.get(position)).userId;
        String avatar = ((VideoInfo) adapter.items.get(position)).avatar;
        String nickname = ((VideoInfo) adapter.items.get(position)).nickname;
        Intent intent = new Intent(adapter.context, OtherAccountInfoActivity.class);
        // The author's user id goes out under AppConstants.sessionIdKey, not a separate user-id
        // key.
        intent.putExtra(AppConstants.sessionIdKey, userId);
        intent.putExtra(AppConstants.avatarKey, avatar);
        intent.putExtra(AppConstants.nicknameKey, nickname);
        adapter.context.startActivity(intent);
    }
}
