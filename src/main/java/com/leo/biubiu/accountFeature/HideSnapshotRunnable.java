/*
 * Runnable that sets the full-screen player's snapshot and loading views to GONE, so they no
 * longer take layout space.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;

/**
 * Hides the snapshot and loading views.
 */
final class HideSnapshotRunnable implements Runnable {
  final FullScreenPlayerActivity activity;

  HideSnapshotRunnable(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.snapshotView.setVisibility(View.GONE);
    activity.loadingView.setVisibility(View.GONE);
  }
}
