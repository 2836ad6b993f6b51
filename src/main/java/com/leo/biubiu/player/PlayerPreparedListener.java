/*
 * Decides what happens once the list player's media is prepared: playback begins through
 * beginPlayback only when auto play is on, a play is pending, the list has items and the last
 * state was not a pause; with an empty list the player instead returns to idle and its layout is
 * hidden.
 */
package com.leo.biubiu.player;

import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.util.Logger;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoListPlayer player;

    PlayerPreparedListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        Logger.info("onScrollStateChanged", "mIsShow=" + player.autoPlayEnabled + ",mPlayAfterLoading=" + player.playPending + ",isLastStateIsNotPause()=" + VideoListPlayer.isLastStateNotPaused(player));
        if (player.autoPlayEnabled && player.playPending && player.videoItems.size() > 0 && VideoListPlayer.isLastStateNotPaused(player)) {
            VideoListPlayer.beginPlayback(player, mediaplayer);
            return;
        }
        if (player.videoItems.size() == 0) {
            player.state = player.stateIdle;
            player.playerLayout.setVisibility(View.GONE);
        }
    }
}
