/*
 * A holder, never instantiated, for a prepared callback type that LeoVideoView wraps into the
 * platform's own listener.
 */
package com.leo.biubiu.widget;

import android.media.MediaPlayer;

/**
 * Listener types of LeoVideoView's MediaPlayer.
 */
public final class LeoMediaPlayer
{
	private LeoMediaPlayer() {
	}

	public interface OnPreparedListener
	{
		void onPrepared(MediaPlayer mediaPlayer);
	}
}
