package com.leo.biubiu.player;

import android.media.MediaPlayer;

import com.leo.biubiu.util.Logger;

/**
 * Buffering notices for the list player: spinner and danmaku follow the stall.
 */
final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    final VideoListPlayer player;

    PlayerInfoListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaplayer, int i, int j) {
        Logger.info("setOnInfoListener", (new StringBuilder()).append("setOnInfoListener onInfo what=").append(i).toString());
        // 701 is MEDIA_INFO_BUFFERING_START; danmaku pauses so comments do not run ahead of the
        // stalled video.
        if (i == 701) {
            VideoListPlayer.updateLoading(player, true);
            if (player.sharedBridge != null) {
                PlayerView callback = player.sharedBridge;
                Boolean.valueOf(true);
            }
            // Transparent so the last frame stays visible behind the spinner.
            player.loadingView.setBackgroundColor(0);
            player.danmakuView.pause();
        } else if (i == 702 && mediaplayer.isPlaying()) {
            VideoListPlayer.updateLoading(player, false);
            if (player.sharedBridge != null) {
                PlayerView callback = player.sharedBridge;
                Boolean.valueOf(false);
            }
            player.danmakuView.start(!player.danmakuHidden);
        }
        // True marks the notice as handled.
        return true;
    }
}
