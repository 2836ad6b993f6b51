package com.leo.biubiu.accountFeature;

/**
 * Hides the snapshot and loading views; 8 is View.GONE.
 */
final class HideSnapshotRunnable implements Runnable {
  final FullScreenPlayerActivity activity;

  HideSnapshotRunnable(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.snapshotView.setVisibility(8);
    activity.loadingView.setVisibility(8);
  }
}
