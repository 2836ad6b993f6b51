/*
 * Self-rescheduling task that pushes played and buffered fractions to the player's progress bar
 * once a second while the state is statePlaying.
 */
package com.leo.biubiu.player;

final class ProgressUpdater implements Runnable {
    final VideoListPlayer player;

    ProgressUpdater(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            int duration = player.videoView.getDuration();
            if (duration > 0) {
                int currentPosition = player.videoView.getCurrentPosition();
                int bufferPercent;
                // A local file counts as fully buffered; e.g. 30000 of 60000 ms gives 0.5 played
                // and 1.0 buffered.
                if (player.usingLocalFile)
                    bufferPercent = 100;
                else
                    bufferPercent = player.videoView.getBufferPercentage();
                player.progressBar.setTowPercent((float) currentPosition / (float) duration, (float) bufferPercent / 100f);
            }
        } catch (Exception exception) {
            player.handler.removeCallbacks(player.playRunnable);
        } finally {
            // Runs even after an exception, so the loop goes on while the state stays
            // statePlaying; any other state ends it.
            if (player.state == player.statePlaying)
                player.handler.postDelayed(this, 1000L);
        }
    }
}
