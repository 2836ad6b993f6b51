package com.leo.biubiu;

final class ProgressUpdateTask
  implements Runnable
{
  final VideoDetailActivity activity;

  ProgressUpdateTask(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  // Updates playback and buffer progress, then reschedules itself every second until a read
  // throws
  @Override
  public final void run()
  {
    try
    {
      int i = this.activity.videoView.getDuration();
      // Duration is 0 or less until the video is ready, so no progress is drawn.
      if (i > 0)
      {
        int j = this.activity.videoView.getCurrentPosition();
        // Local files count as fully buffered. Example: 15000 of 30000 ms with 40% buffered gives
        // 0.5 and 0.4.
        int k = this.activity.fromLocalFile ? 100 : this.activity.videoView.getBufferPercentage();
        this.activity.playProgress.setTowPercent((float)j / i, k / 100.0F);
      }
      this.activity.handler.postDelayed(this, 1000L);
    }
    catch (Exception localException)
    {
      this.activity.handler.removeCallbacks(this.activity.progressTask);
      return;
    }
  }
}
