/*
 * Loops the video: on completion it calls start again on the same player, which restarts playback
 * from the beginning.
 */
package com.leo.biubiu;

import android.media.MediaPlayer;

final class LoopCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final VideoDetailActivity activity;
  
  LoopCompletionListener(VideoDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCompletion(MediaPlayer player)
  {
    player.start();
  }
}
