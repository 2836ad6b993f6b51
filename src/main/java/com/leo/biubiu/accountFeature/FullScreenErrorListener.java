/*
 * Handles playback errors in FullScreenPlayerActivity by showing its loading view over a
 * transparent background and pausing the danmaku layer, the same look a buffering start gives.
 */
package com.leo.biubiu.accountFeature;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.util.Logger;

final class FullScreenErrorListener implements MediaPlayer.OnErrorListener {
    final FullScreenPlayerActivity activity;

    FullScreenErrorListener(FullScreenPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.info("setOnInfoListener", "setOnErrorListener what=" + what);
        // Acts only while the loading view is hidden, so repeated errors do not pause the danmaku
        // again.
        if (activity.loadingView.getVisibility() == View.GONE) {
            activity.loadingView.setVisibility(View.VISIBLE);
            if (activity.playerCallback != null) {
                Boolean.valueOf(true);
            }
            activity.loadingView.setBackgroundColor(Color.TRANSPARENT);
            activity.danmakuView.pause();
        }
        // Returning false lets MediaPlayer go on to call its completion listener.
        return false;
    }
}
