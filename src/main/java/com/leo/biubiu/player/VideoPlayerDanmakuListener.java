/*
 * Restarts the danmaku layer after it reports finishing, but only while the list player's video is
 * still playing, keeping the user's hide setting.
 */
package com.leo.biubiu.player;

import com.leo.biubiu.danmaku.handler.DanmakuCallback;

final class VideoPlayerDanmakuListener implements DanmakuCallback {
    final VideoListPlayer player;

    VideoPlayerDanmakuListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void onFinish() {
        if (player.videoView.isPlaying()) {
            player.danmakuView.start(!player.danmakuHidden);
        }
    }
}
