/*
 * Once-per-second task that feeds the full-screen player's progress bar with the played and
 * buffered fractions, reposting itself on the activity's handler.
 */
package com.leo.biubiu.accountFeature;

final class ProgressUpdater implements Runnable {

    final FullScreenPlayerActivity activity;

    ProgressUpdater(FullScreenPlayerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            int duration = activity.videoView.getDuration();
            // A duration of zero or less skips the update but keeps polling.
            if (duration > 0) {
                int position = activity.videoView.getCurrentPosition();
                // For example, 30000 ms played of 120000 gives 0.25, and 50 percent buffered gives
                // 0.5.
                float playedFraction = (float) position / duration;
                int bufferPercent = activity.videoView.getBufferPercentage();
                activity.progressBar.setTowPercent(playedFraction, (float) bufferPercent / 100);
            }
            activity.handler.postDelayed(this, 1000L);
        } catch (Exception e) {
            // A failed read stops the updates; the next startPlayer posts them again.
            activity.handler.removeCallbacks(activity.progressRunnable);
            return;
        }

    }
}
