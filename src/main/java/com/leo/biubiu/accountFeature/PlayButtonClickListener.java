/*
 * Toggles full-screen playback on a play-button tap. While loadingView is visible and nothing
 * plays, it shows the play button. Otherwise it pauses a playing video or resumes a stopped one,
 * recording playState and swapping the button image. Every handled tap ends with a call to
 * scheduleHideControls.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;

import com.leo.biubiu.R;

final class PlayButtonClickListener implements View.OnClickListener {

  final FullScreenPlayerActivity activity;

  PlayButtonClickListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Taps act only when the controller exists and its mode is 2.
    if (activity.playerController != null && activity.playerController.mode == 2) {
      if (activity.loadingView.getVisibility() == View.VISIBLE && !activity.videoView.isPlaying()) {
        activity.showPlayButton();
      } else if (activity.videoView != null && activity.videoView.isPlaying()) {
        activity.pausePlayback();
        activity.playState = activity.STATE_PAUSED;
        activity.playButton.setImageResource(R.drawable.full_play_button_selector);
      } else if (activity.videoView != null) {
        activity.resumePlayback();
        activity.playState = activity.STATE_PLAYING;
        activity.playButton.setImageResource(R.drawable.full_pause_button_selector);
        // The button is made visible only once the video view is in a playback state; otherwise
        // its visibility is left as it was.
        if (activity.videoView.isInPlaybackState()) {
          activity.playButton.setVisibility(View.VISIBLE);
        }
      }
      activity.playerController.scheduleHideControls();
    }
  }
}
