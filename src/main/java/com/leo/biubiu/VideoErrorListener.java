/*
 * On a player error, logs the code and, only if the loading view is GONE, shows it with a
 * transparent background and pauses danmaku.
 */
package com.leo.biubiu;

import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.util.Logger;

final class VideoErrorListener
  implements MediaPlayer.OnErrorListener
{
  final VideoDetailActivity activity;
  
  VideoErrorListener(VideoDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    Logger.info("setOnInfoListener", "setOnErrorListener what=" + what);
    // An INVISIBLE loading view is left as it is.
    if (this.activity.loadingView.getVisibility() == View.GONE)
    {
      this.activity.loadingView.setVisibility(View.VISIBLE);
      this.activity.loadingView.setBackgroundColor(0);
      this.activity.danmakuView.pause();
    }
    // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
    // OnCompletionListener.
    return false;
  }
}
