/*
 * Implementations receive a player that is not yet prepared, so only setup calls apply to it.
 */
package com.leo.biubiu.widget;

import android.media.MediaPlayer;

/**
 * Told with the new MediaPlayer when a video starts preparing.
 */
public interface PlayerReadyListener
{
	void onPlayerReady(MediaPlayer mediaPlayer);
}
