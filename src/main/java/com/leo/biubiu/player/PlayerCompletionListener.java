/*
 * Loops the list player's video: when playback completes, the same MediaPlayer is started again.
 */
package com.leo.biubiu.player;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoListPlayer player;

    PlayerCompletionListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        mediaplayer.start();
    }
}
