/*
 * Drives VideoListPlayer's play button in mode 2, picking one of three cases (a stalled load, a
 * playing video, a stopped one) and updating player.state, the loading indicator and the button
 * icon to match. After any case it asks the controller to schedule hiding the controls.
 */
package com.leo.biubiu.player;

import android.view.View;

import com.leo.biubiu.R;

/**
 * Play/pause button; handles mode 2 itself and otherwise defers to togglePlayPause.
 */
final class PlayPauseClickListener implements View.OnClickListener {
    final VideoListPlayer player;

    PlayPauseClickListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        // With no playbackController the click is ignored.
        if (player.playbackController != null && player.playbackController.mode == 2) {
            if (player.loadingView.getVisibility() == View.VISIBLE && !player.videoView.isPlaying()) {
                // A duration of 0 or less means the media is not prepared, so handlePause runs
                // instead of pausing the player.
                if (player.videoView.getDuration() <= 0) {
                    player.handlePause();
                } else {
                    player.pausePlayer();
                    if (player.loadingView.getVisibility() == View.VISIBLE)
                        VideoListPlayer.updateLoading(player, false);
                    player.state = player.statePaused;
                }
                // A GONE button becomes INVISIBLE, keeping its space unseen; a visible one
                // switches to the play icon.
                if (player.playButton.getVisibility() == View.GONE)
                    player.playButton.setVisibility(View.INVISIBLE);
                else if (player.playButton.getVisibility() == View.VISIBLE)
                    player.playButton.setImageResource(R.drawable.full_play_button_selector);
            } else if (player.videoView != null && player.videoView.isPlaying()) {
                player.pausePlayer();
                player.state = player.statePaused;
                if (player.loadingView.getVisibility() == View.VISIBLE)
                    VideoListPlayer.updateLoading(player, false);
                player.playButton.setImageResource(R.drawable.full_play_button_selector);
            } else if (player.videoView != null) {
                player.resumePlayback();
                player.state = player.statePlaying;
                player.playButton.setImageResource(R.drawable.full_pause_button_selector);
                player.playButton.setVisibility(View.VISIBLE);
            }
            player.playbackController.scheduleHideControls();
        } else if (player.playbackController != null)
            player.togglePlayPause();
    }
}
