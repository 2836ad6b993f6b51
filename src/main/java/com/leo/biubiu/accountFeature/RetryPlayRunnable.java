package com.leo.biubiu.accountFeature;

final class RetryPlayRunnable implements Runnable {
  final BackPressCallback callback;
  private final String text;

  RetryPlayRunnable(BackPressCallback callback, String text) {
    this.callback = callback;
    this.text = text;
  }

  @Override
  public final void run() {
    // biuHelper.selectedColor is read when this runs, not when it was scheduled.
    callback.activity.playerController.addDanmakuBubble(callback.activity.biuHelper.selectedColor, text);
  }
}
