/*
 * Periodic runnable that feeds a VideoDetailActivity's video position and buffer level into its
 * two-part progress bar through the activity's handler.
 */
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
      int duration = this.activity.videoView.getDuration();
      // A duration of 0 or less skips the update but still reschedules. Example: position 15000 of
      // 30000 ms with 40% buffered gives 0.5 and 0.4. A local file always counts as 100% buffered.
      if (duration > 0)
      {
        int position = this.activity.videoView.getCurrentPosition();
        int bufferPercent = this.activity.fromLocalFile ? 100 : this.activity.videoView.getBufferPercentage();
        this.activity.playProgress.setTowPercent((float)position / duration, bufferPercent / 100.0F);
      }
      this.activity.handler.postDelayed(this, 1000L);
    }
    catch (Exception e)
    {
      this.activity.handler.removeCallbacks(this.activity.progressTask);
      return;
    }
  }
}
