/*
 * Fully stops the list player: video and danmaku stop, the play check is cancelled, state returns
 * to idle and currentPosition becomes -1, which no row has.
 */
package com.leo.biubiu.player;

final class StopPlaybackRunnable implements Runnable {
    final VideoListPlayer player;

    StopPlaybackRunnable(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.videoView.stopPlayback();
        player.danmakuView.stop();
        player.cancelPlayCheck();
        player.state = player.stateIdle;
        player.currentPosition = -1;
    }
}
