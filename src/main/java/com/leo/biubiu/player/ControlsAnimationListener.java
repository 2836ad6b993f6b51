/*
 * Runs when the control bar's slide-up hide animation from setControlsVisible(false) ends, and
 * removes any auto-hide task still pending on the player view's handler.
 */
package com.leo.biubiu.player;

import android.view.animation.Animation;

final class ControlsAnimationListener implements Animation.AnimationListener {
	
	final VideoPlayerView outer;

	ControlsAnimationListener(VideoPlayerView outer) {
		this.outer = outer;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		outer.cancelHideControls();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

}
