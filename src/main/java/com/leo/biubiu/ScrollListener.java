/*
 * Pauses or resumes playback on a VideoDetailActivity as its scroll position passes the video
 * layout's height, and sets autoPlay by which side of that height the position falls on.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.widget.OnPositionChangedListener;

final class ScrollListener
  implements OnPositionChangedListener
{
  final VideoDetailActivity activity;

  ScrollListener(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPositionChanged(int position)
  {
    // A position exactly equal to the height matches neither branch, and it does not trigger the
    // autoPlay reset below either.
    if ((position > this.activity.videoLayout.getHeight()) && (this.activity.loadingView.getVisibility() == View.VISIBLE))
    {
      this.activity.autoPlay = false;
      this.activity.togglePlayback();
    }
    else if ((position > this.activity.videoLayout.getHeight()) && (this.activity.videoView.isPlaying()))
    {
      this.activity.togglePlayback();
    }
    if (position < this.activity.videoLayout.getHeight())
      this.activity.autoPlay = true;
  }
}
