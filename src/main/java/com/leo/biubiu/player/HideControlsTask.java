/*
 * Posted with a delay by the player view; when it runs, it hides the playback controls.
 */
package com.leo.biubiu.player;

final class HideControlsTask implements Runnable {
	
	final VideoPlayerView outer;
	
	HideControlsTask(VideoPlayerView outer) {
		this.outer = outer;
	}

    @Override
    public final void run() {
        outer.setControlsVisible(false);
    }
}
