/*
 * Runs when VideoDetailActivity's player is ready: it notifies the activity through onPlayStarted,
 * then brings the overlay views and the volume into line with the playback state.
 */
package com.leo.biubiu;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.leo.biubiu.widget.PlayerReadyListener;

final class PlayerReadyCallback
  implements PlayerReadyListener
{
  final VideoDetailActivity activity;
  
  PlayerReadyCallback(VideoDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPlayerReady(MediaPlayer player)
  {
    this.activity.onPlayStarted();
    if (this.activity.isPaused())
    {
      this.activity.danmakuView.clearDanmaku();
      this.activity.snapshotView.setVisibility(View.VISIBLE);
    }else{
    	// Nothing in this branch runs when the loading view is already visible or isPlaybackReady
    	// is false. The cast below also needs loadingView's drawable to be an AnimationDrawable.
    	if (this.activity.loadingView.getVisibility() != View.VISIBLE) 
    		  if(this.activity.isPlaybackReady())
    		  {
    			  // cached videos start without the loading animation
    			  if(!this.activity.videoView.getVideoURI().getPath().contains(AppConstants.videoCacheDir))
    			  {
    				  ((AnimationDrawable)this.activity.loadingView.getDrawable()).start();
    				  this.activity.loadingView.setVisibility(View.VISIBLE);
    			  }
    			  this.activity.snapshotView.setVisibility(View.VISIBLE);
                  this.activity.danmakuView.clearDanmaku();
    		  }
      }
    // muted is applied to every ready player, whether it is paused or playing.
    if (this.activity.muted) {
      player.setVolume(0.0F, 0.0F);
    }
  }
}
