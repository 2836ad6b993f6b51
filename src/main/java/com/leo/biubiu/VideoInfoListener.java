/*
 * Shows buffering in the UI. When buffering starts, the loading view shows with a transparent
 * background and danmaku pauses. When buffering ends, and only while the player is still playing,
 * the view is hidden and danmaku restarts.
 */
package com.leo.biubiu;

import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.util.Logger;

final class VideoInfoListener
  implements MediaPlayer.OnInfoListener
{
  final VideoDetailActivity activity;
  
  VideoInfoListener(VideoDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onInfo(MediaPlayer player, int what, int extra)
  {
    Logger.info("setOnInfoListener", "setOnInfoListener onInfo what=" + what);
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
    {
      this.activity.loadingView.setVisibility(View.VISIBLE);
      this.activity.loadingView.setBackgroundColor(0);
      this.activity.danmakuView.pause();
    }else if ((what == MediaPlayer.MEDIA_INFO_BUFFERING_END) && (player.isPlaying()))
    {
      this.activity.loadingView.setVisibility(View.GONE);
      this.activity.danmakuView.start(!this.activity.danDisabled);
    }
    // Reports every info code as handled, including the ones ignored above.
    return true;
  }
}
