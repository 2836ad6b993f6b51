/*
 * Starts playback through the activity once the player is prepared, but only when autoPlay is set
 * and isPlaybackReady returns true.
 */
package com.leo.biubiu;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener 
{
	final VideoDetailActivity activity;

	VideoPreparedListener(VideoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer player)
	{
		if ((this.activity.autoPlay) && (this.activity.isPlaybackReady())){
			this.activity.startPlayback(player);
		}
	}	
}
