/*
 * Stops the video view and the danmaku view, cancels progress updates and sets playState to
 * STATE_IDLE, all within one run.
 */
package com.leo.biubiu.accountFeature;

final class StopPlaybackRunnable implements Runnable {
  final FullScreenPlayerActivity activity;

  StopPlaybackRunnable(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.videoView.stopPlayback();
    activity.danmakuView.stop();
    activity.cancelProgressUpdate();
    activity.playState = activity.STATE_IDLE;
  }
}
