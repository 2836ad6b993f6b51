/*
 * Runnable that hides the VideoListPlayer's snapshot view and turns its loading indicator off
 * through updateLoading(player, false).
 */
package com.leo.biubiu.player;

import android.view.View;

final class HidePlayerRunnable implements Runnable {
    final VideoListPlayer player;

    HidePlayerRunnable(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.snapshotView.setVisibility(View.GONE);
        VideoListPlayer.updateLoading(player, false);
        if (player.sharedBridge != null) {
            PlayerView callback = player.sharedBridge;
            Boolean.valueOf(false);
        }
    }
}
