package com.leo.biubiu.accountFeature;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

  final FullScreenPlayerActivity activity;

  PreparedListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {
    // Plays only when autoPlay and isNotPaused both hold; otherwise the player stays prepared
    // and idle.
    if (activity.autoPlay && activity.isNotPaused()) {
      activity.startPlayer(mediaPlayer);
    }
  }
}
