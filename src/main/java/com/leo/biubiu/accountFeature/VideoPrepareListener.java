/*
 * Runs when the full-screen video view starts preparing a MediaPlayer. After progress is reset, a
 * paused player clears the danmaku and shows the snapshot. Otherwise, when loadingView is not yet
 * visible and playback isn't paused, the loading animation starts and the loading view and
 * snapshot are shown. Muted playback sets both channel volumes to 0.
 */
package com.leo.biubiu.accountFeature;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.widget.LeoVideoView;

final class VideoPrepareListener implements LeoVideoView.OnStartPrepareListener {

  final FullScreenPlayerActivity activity;

  VideoPrepareListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override public void onStartPrepare(MediaPlayer mediaPlayer) {
    // The progress is reset first, before any view is changed.
    activity.resetProgress();
    if (activity.isPaused()) {
      activity.danmakuView.clearDanmaku();
      activity.snapshotView.setVisibility(View.VISIBLE);
    } else if (activity.loadingView.getVisibility() != View.VISIBLE) {
      if (activity.isNotPaused()) {
        ((AnimationDrawable) activity.loadingView.getDrawable()).start();
        activity.loadingView.setVisibility(View.VISIBLE);
        if (activity.playerCallback != null) {
          Boolean.valueOf(true);
        }
        activity.snapshotView.setVisibility(View.VISIBLE);
        activity.danmakuView.clearDanmaku();
      }
    }
    if (activity.muted) {
      mediaPlayer.setVolume(0.0f, 0.0f);
      return;
    }
  }
}
