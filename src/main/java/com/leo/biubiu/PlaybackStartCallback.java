/*
 * When the danmaku callback finishes, starts the activity's danmakuView, passing the inverse of
 * danDisabled.
 */
package com.leo.biubiu;

import com.leo.biubiu.danmaku.handler.DanmakuCallback;

final class PlaybackStartCallback
  implements DanmakuCallback
{
  final VideoDetailActivity activity;
  
  PlaybackStartCallback(VideoDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFinish()
  {
    this.activity.danmakuView.start(!this.activity.danDisabled);
  }
}
