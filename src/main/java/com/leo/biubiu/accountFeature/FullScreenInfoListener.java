/*
 * Keeps FullScreenPlayerActivity's loading view and danmaku layer in step with MediaPlayer
 * buffering events. A buffering start shows the loading view on a transparent background; a
 * buffering end hides it and restarts the danmaku.
 */
package com.leo.biubiu.accountFeature;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.util.Logger;

final class FullScreenInfoListener implements MediaPlayer.OnInfoListener {
    final FullScreenPlayerActivity activity;

    FullScreenInfoListener(FullScreenPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.info("setOnInfoListener", "setOnInfoListener onInfo what=" + what);
        // The danmaku pauses so comments do not run ahead of a stalled video.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.loadingView.setBackgroundColor(Color.TRANSPARENT);
            activity.danmakuView.pause();
            if (activity.playerCallback != null) {
                Boolean.valueOf(true);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mediaPlayer.isPlaying()) {
            activity.loadingView.setVisibility(View.GONE);
            // The flag passed is the negation of danmaHidden, carrying the user's hide choice into
            // the restart.
            activity.danmakuView.start(!activity.danmaHidden);
            if (activity.playerCallback != null) {
                Boolean.valueOf(false);
            }
        }
        // Returning true marks every info event as handled, buffering or not.
        return true;
    }
}
