/*
 * Reacts when the host's video view starts preparing a source. It clears the progress, shows the
 * given snapshot image over the player, and clears the danmaku. It also mutes the new player when
 * the host is muted. Which of these steps run depends on three things: whether the host is paused,
 * whether the loading view is up, and whether the last state was not a pause.
 */
package com.leo.biubiu.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.LeoVideoView;

final class PrepareListener implements LeoVideoView.OnStartPrepareListener {
	
	final VideoListPlayer host;
	final ImageView snapshot;

	PrepareListener(VideoListPlayer host, ImageView snapshot) {
		this.host = host;
		this.snapshot = snapshot;
	}

	@Override
	public final void onStartPrepare(MediaPlayer mp) {
		VideoListPlayer.clearProgress(host);
		Logger.info("OnStartPrepareListener", "isLastStateIsNotPause()=" + VideoListPlayer.isLastStateNotPaused(host));

		// Paused: the snapshot covers the player and full screen is disabled, and in mode 0 the
		// whole player layout is hidden as well.
		if (host.isPaused()) {
			if (host.playbackController.mode == 0) {
				host.playerLayout.setVisibility(View.GONE);
			}
			
			host.danmakuView.clearDanmaku();
			host.snapshotView.setImageDrawable(snapshot.getDrawable());
			// The source ImageView is kept as the tag so that later code can get back to it.
			host.snapshotView.setTag(snapshot);
			host.snapshotView.setVisibility(View.VISIBLE);
			host.fullScreenButton.setEnabled(false);
		} else if (host.loadingView.getVisibility() != View.VISIBLE && VideoListPlayer.isLastStateNotPaused(host)) {
			host.snapshotView.setImageDrawable(snapshot.getDrawable());
			host.snapshotView.setTag(snapshot);
			host.snapshotView.setVisibility(View.VISIBLE);
			
			// A source whose path lies outside the video cache dir streams, so the loading
			// spinner shows while it prepares.
			if (!host.videoView.getVideoURI().getPath().contains(AppConstants.videoCacheDir)) {
				VideoListPlayer.updateLoading(host, true);
			}
			if (host.sharedBridge != null) {
				PlayerView view = host.sharedBridge;
				Boolean.valueOf(true);
			}
			host.danmakuView.clearDanmaku();
		} else if (VideoListPlayer.isLastStateNotPaused(host)) {
			host.snapshotView.setImageDrawable(snapshot.getDrawable());
			host.snapshotView.setTag(snapshot);
			host.snapshotView.setVisibility(View.VISIBLE);
			
			if (!host.videoView.getVideoURI().getPath().contains(AppConstants.videoCacheDir)) {
				VideoListPlayer.updateLoading(host, true);
			}
			if (host.sharedBridge != null) {
				PlayerView view = host.sharedBridge;
				Boolean.valueOf(true);
			}
			host.danmakuView.clearDanmaku();
		}

		// The mute flag is applied to each MediaPlayer as it prepares, setting both channels to
		// zero.
		if (host.muted) {
			mp.setVolume(0.0F, 0.0F);
		}
	}
}
