package com.leo.biubiu.player;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.leo.biubiu.util.Logger;

/**
 * Handles playback errors by showing the host's loading spinner, but only while it looks like it
 * is playing.
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {
	
	final VideoListPlayer host;

	ErrorListener(VideoListPlayer host) {
		this.host = host;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		Logger.info("setOnErrorListener onError", "what=" + what);
		Log.i("XXXX", host.videoView.getDuration() + "");

		// Loading view gone and play button not shown means playback was underway, so only then is
		// the stall shown.
		if (host.loadingView.getVisibility() == View.GONE && host.playButton.getVisibility() != View.VISIBLE) {
			VideoListPlayer.updateLoading(host, true);
			if (host.sharedBridge != null) {
				PlayerView view = host.sharedBridge;
				Boolean.valueOf(true);
			}
			host.loadingView.setBackgroundColor(Color.TRANSPARENT);
			host.danmakuView.pause();
		}

		// Returning false lets MediaPlayer also call its OnCompletionListener.
		return false;
	}
}
