/*
 * Restarts the MediaPlayer each time it reaches the end, so the full-screen player's video repeats
 * with no stop in between.
 */
package com.leo.biubiu.accountFeature;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

  final FullScreenPlayerActivity activity;

  CompletionListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    // Loop playback
    mediaPlayer.start();
  }
}
