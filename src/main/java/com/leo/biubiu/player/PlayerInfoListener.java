/*
 * Mirrors MediaPlayer buffering events onto VideoListPlayer: a buffering start turns the loading
 * indicator on over a transparent background, and a buffering end turns it off and restarts the
 * danmaku with the player's hide setting.
 */
package com.leo.biubiu.player;

import android.graphics.Color;
import android.media.MediaPlayer;

import com.leo.biubiu.util.Logger;

final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    final VideoListPlayer player;

    PlayerInfoListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
        Logger.info("setOnInfoListener", "setOnInfoListener onInfo what=" + what);
        // Danmaku pauses so comments do not run ahead of the stalled video.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            VideoListPlayer.updateLoading(player, true);
            if (player.sharedBridge != null) {
                PlayerView callback = player.sharedBridge;
                Boolean.valueOf(true);
            }
            player.loadingView.setBackgroundColor(Color.TRANSPARENT);
            player.danmakuView.pause();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mediaplayer.isPlaying()) {
            VideoListPlayer.updateLoading(player, false);
            if (player.sharedBridge != null) {
                PlayerView callback = player.sharedBridge;
                Boolean.valueOf(false);
            }
            player.danmakuView.start(!player.danmakuHidden);
        }
        // Every info event is reported as handled by returning true.
        return true;
    }
}
